/*
 * Runs the message screen: a four-tab radio bar above one pull-to-refresh list that shows dynamic
 * items, reminders or private-message threads fetched over the network. Selecting a tab sets
 * currentTag, slides a highlight image under that tab and starts a first-page AsyncTask. Header
 * and footer pulls start a refresh task or a next-page task for whichever tab currentTag names.
 * All nine task kinds share the page counter, the list view and the progress dialog, and each one
 * cancels the other registered tasks through stop() as it starts. Loads that finish send a read
 * notice for that message kind on the application executor, and item clicks open a post, a user
 * space or a chat, depending on the row.
 */
package alrerex.spit.com.cn.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import alrerex.spit.com.cn.activity.HisSpaceActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.SiXinActivity;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.activity.TucaoItemActivity;
import alrerex.spit.com.cn.adapter.DynamicAdapter;
import alrerex.spit.com.cn.adapter.RemindAdapter;
import alrerex.spit.com.cn.adapter.SiXinRenAdapter;
import alrerex.spit.com.cn.entity.DynamicInfo;
import alrerex.spit.com.cn.entity.RemindInfo;
import alrerex.spit.com.cn.entity.SiXinInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.net.SystemForTuCaoThird;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;

/**
 * Acts as its own listener for tab changes, the one-time layout pass, view clicks and list item
 * clicks, so all of that state lives in the fields below.
 */
public class MessageManager extends BaseMangager implements RadioGroup.OnCheckedChangeListener,
ViewTreeObserver.OnGlobalLayoutListener,View.OnClickListener,AdapterView.OnItemClickListener{

	private static String TAG = MessageManager.class.getSimpleName();
	RadioGroup mRadioGroup;
	ImageView iv_mover;
	private int mOldX;
	private int mOldY;
	Activity ac;
	/**
	 * Values for currentTag, one per radio button in order; the pull listeners and onItemClick
	 * dispatch on it, and the fourth value has no loading branch anywhere.
	 */
	private static final int TAG_DYNAMIC=1;
	private static final int TAG_REMIND=2;
	private static final int TAG_SIXIN=3;
	private static final int TAG_XIAOLIN=4;
	/**
	 * Starts on the dynamic tab, which matches the first button that OnCreate checks.
	 */
	private int currentTag=TAG_DYNAMIC;
	LayoutInflater inflater;
	PullToRefreshView pullToRefreshView;//下拉刷新更多
	ListView listview;
	List<DynamicInfo> dynamicData;
	List<RemindInfo> remindData;
	List<SiXinInfo> siXinData;
	DynamicAdapter dynamicAdapter;
	RemindAdapter remindAdapter;
	SiXinRenAdapter siXinRenAdapter;
	/**
	 * Page counter shared by all three loading tabs: first-page and refresh tasks set it to 1 and
	 * next-page tasks raise it by one, always on the background thread, so switching tabs restarts
	 * paging at 1.
	 */
	int page;
	/**
	 * Page size sent as a string because the requests take strings; the private-message requests
	 * pass their own "10" instead of this value.
	 */
	String size="20";
	CustomProgressDialog mCustomProgressDialog;
	ImageView messgaeTagMesgTop;//通知栏新消息提示
	ImageView messageTagMesgBottom;//消息页新消息提示

	private boolean isFirstTime=true;
	private boolean isInited=false;
	View left1,right1;
	private Bitmap headBitmap;

	/**
	 * Only stores the caller's views and builds empty data lists; nothing is inflated until
	 * OnCreate runs, so no other method may be called before it.
	 */
	public MessageManager(Activity ac,
			View left1,
			View right1,ImageView messgaeTagMesgTop
			){
		this.ac=ac;
		this.left1=left1;
		this.right1=right1;
		this.messgaeTagMesgTop=messgaeTagMesgTop;
		inflater=LayoutInflater.from(ac);
		// The dynamic and remind lists start empty rather than null, while siXinData stays null
		// until a private-message load succeeds; the next-page tasks rely on these starting
		// states.
		dynamicData=new ArrayList<DynamicInfo>();
		remindData=new ArrayList<RemindInfo>();
		dynamicAdapter=new DynamicAdapter(ac, dynamicData, listview);
		remindAdapter=new RemindAdapter(ac, remindData,listview);

	}

	/**
	 * Order matters: the views must exist before they are sized and wired, and the tab listener
	 * must be registered before the first button is checked, because that check is what starts the
	 * first dynamic load through onCheckedChanged.
	 */
	public void OnCreate(ViewGroup app_content) {
		initView(app_content);
		fitOnScreen();
		setListener();
		initTask();

		if(null!=onCreateFinishListener)
			onCreateFinishListener.onCreateFinish();
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
		right1.setVisibility(View.GONE);
	}

	ViewGroup root;
	private void initView(ViewGroup app_content) {
		// Inflating with a parent attaches the layout and returns the parent, so root is
		// app_content itself and the lookups below search all of it.
		root=(ViewGroup) inflater.inflate(R.layout.message_layout, app_content);
		bottom=(ViewGroup)root.findViewById(R.id.bottom);
		mRadioGroup = (RadioGroup) root.findViewById(R.id.navigation_radiogroup);
		iv_mover = (ImageView) root.findViewById(R.id.iv_mover);
		pullToRefreshView=(PullToRefreshView) root.findViewById(R.id.pull_refresh_view);
		messageTagMesgBottom=(ImageView) root.findViewById(R.id.message_tag);
		// The list lives inside the pull view, which supplies the header and footer pull gestures.
		listview=(ListView) pullToRefreshView.findViewById(R.id.list);

		((ImageView)right1).setImageResource(R.drawable.message_top_right_drawable);



		listview.setSelector(R.drawable.list_item_select);
		if(TucaoApplication.hasNewMessage){
			messgaeTagMesgTop.setVisibility(View.VISIBLE);
			messageTagMesgBottom.setVisibility(View.VISIBLE);
		}

		// Header image for the list; its click listener does nothing.
		ImageView head=new ImageView(ac);
		head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		headBitmap=BitmapFactory.decodeResource(ac.getResources(), R.drawable.tucao_top_pic);
		head.setImageBitmap(headBitmap);
		head.setScaleType(ImageView.ScaleType.FIT_XY);
		// With inJustDecodeBounds set, the second decode fills only outWidth and outHeight without
		// allocating pixels, and ImageUtils.getViewHeight turns those into the header's height.
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeResource(ac.getResources(), R.drawable.tucao_top_pic,options);
		head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, ImageUtils.getViewHeight(options.outHeight, options.outWidth)));
		// The header takes list position 0, which is why onItemClick subtracts one from the
		// position; it is added before any adapter is set, since older platform versions reject
		// addHeaderView after setAdapter.
		listview.addHeaderView(head);

		right1.setVisibility(View.GONE);
		// Whatever hasNewMessage said above, the bottom badge ends hidden here; onRefresh is the
		// method that shows it again.
		messageTagMesgBottom.setVisibility(View.GONE);
	}

	ViewGroup bottom;
	private void fitOnScreen(){
		// Both the tab bar and the bottom bar take two thirds of the screen width, for example 480
		// pixels on a 720-pixel-wide screen.
		mRadioGroup.getLayoutParams().width=TucaoApplication.width*2/3;
		bottom.getLayoutParams().width=TucaoApplication.width*2/3;
		// Scales the bottom badge from its drawable's own size to two thirds of the shared icon
		// size, 40 for an iconSize of 60.
		ImageUtils.setSize(messageTagMesgBottom.getLayoutParams(), ImageUtils.getPicSize(ac.getResources(), R.drawable.message_tag),
				TucaoApplication.iconSize*2/3, true);

	}
	private void setListener() {
		// One-shot listener: onGlobalLayout sizes the highlight once the tabs have measured
		// widths, then unregisters itself.
		mRadioGroup.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull reloads page 1 of the current tab; the fourth tab has no branch,
				// so a pull there starts nothing.
				if(currentTag==TAG_DYNAMIC){
					dynamicRefreshAsynTask=new DynamicRefreshAsynTask();
					dynamicRefreshAsynTask.execute();
				}else if(currentTag==TAG_REMIND){
					remindRefreshAsynTask=new RemindRefreshAsynTask();
					remindRefreshAsynTask.execute();
				}else if(currentTag==TAG_SIXIN){
					siXinRefreshAsynTask=new SiXinRefreshAsynTask();
					siXinRefreshAsynTask.execute();
				}
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// A footer pull asks for the next page of the current tab, again with no branch
				// for the fourth tab.
				if(currentTag==TAG_DYNAMIC){
					dynamicMoreAsynTask=new DynamicMoreAsynTask();
					dynamicMoreAsynTask.execute();
				}else if(currentTag==TAG_REMIND){
					remindMoreAsynTask=new RemindMoreAsynTask();
					remindMoreAsynTask.execute();
				}else if(currentTag==TAG_SIXIN){
					siXinMoreAsynTask=new SiXinMoreAsynTask();
					siXinMoreAsynTask.execute();
				}
			}
		});
		listview.setOnItemClickListener(this);
	}

	/**
	 * Registers the task fields so stop() can cancel the others when a new load begins. stop()
	 * registers them afresh each time, as the fields then hold the latest tasks, and skips
	 * entries that are null.
	 */
	private void initTask() {
		if(tasks==null)
			tasks=new ArrayList<AsyncTask>();
		tasks.add(dynamicAsynTask);
		tasks.add(remindAsynTask);
		tasks.add(siXinRenAsynTask);
		tasks.add(dynamicRefreshAsynTask);
		tasks.add(remindRefreshAsynTask);
		tasks.add(dynamicMoreAsynTask);
		tasks.add(remindMoreAsynTask);
		tasks.add(siXinMoreAsynTask);
		tasks.add(siXinRefreshAsynTask);
	}

	@Override
	public void onDestory() {
		// Puts back the top-right image and hides the top badge that this screen changed, since
		// both views belong to the caller.
		super.onDestory();
		((ImageView)right1).setImageResource(R.drawable.tucao_publish_bg_drawable);
		messgaeTagMesgTop.setVisibility(View.GONE);
		System.gc();
		// Only the dynamic and remind first-page tasks are cancelled here; stop() is not called.
		if(dynamicAsynTask!=null)
			dynamicAsynTask.cancel(true);
		if(remindAsynTask!=null)
			remindAsynTask.cancel(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An empty or failed load hides the pull view, so it is shown again before the new tab
		// starts loading.
		pullToRefreshView.setVisibility(View.VISIBLE);
		// The new tab's load cancels a pull still loading for the previous tab, so its pull
		// indicators are put back here.
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
		switch (checkedId) {
		case R.id.dongtai:
			// currentTag is set before the load starts, so pulls and clicks made while it runs are
			// routed to the new tab.
			currentTag=TAG_DYNAMIC;
			setTextColor(group, 0);
			moveImageView(group.getChildAt(0).getLeft(), group.getChildAt(0).getTop());
			// The field is assigned before execute(), so when onPreExecute calls
			// stop(dynamicAsynTask) it spares this task and cancels the loads of the previous tab.
			dynamicAsynTask=new DynamicAsynTask();
			dynamicAsynTask.execute();
			break;
		case R.id.tixin:
			currentTag=TAG_REMIND;
			setTextColor(group, 1);
			moveImageView(group.getChildAt(1).getLeft(), group.getChildAt(1).getTop());

			remindAsynTask=new RemindAsynTask();
			remindAsynTask.execute();
			break;
		case R.id.sixin:
			currentTag=TAG_SIXIN;
			setTextColor(group, 2);
			moveImageView(group.getChildAt(2).getLeft(), group.getChildAt(2).getTop());

			siXinRenAsynTask=new SiXinRenAsynTask();
			siXinRenAsynTask.execute();
			
			// Opening the private-message tab also sends a broadcast with this action, once per
			// selection.
			Intent intent=new Intent();
			intent.setAction("intent.tucao.action_no_new_mesg");
			ac.sendBroadcast(intent);
			
			break;
		case R.id.xiaolin:
			// The fourth tab only recolors the buttons and moves the highlight; it starts no load,
			// so the list keeps what it last showed.
			currentTag=TAG_XIAOLIN;
			setTextColor(group, 3);
			moveImageView(group.getChildAt(3).getLeft(), group.getChildAt(3).getTop());
			break;
		}
	}
	/**
	 * 设置按钮文字颜色
	 * @param position 选中按钮的位置
	 */
	private void setTextColor(RadioGroup group, int position) {
		// The loop index matches the child position in the group, and every child is cast to
		// RadioButton, so the group may hold only radio buttons.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) group.getChildAt(i);
			if(i==position){
				radioButton.setTextColor(Color.WHITE);
			}else{
				radioButton.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * The highlight view never moves itself: translate offsets are measured from its layout
	 * position, and fillAfter keeps the last offset, so mOldX and mOldY remember where the
	 * previous animation left it. Going from the first tab (left 0) to a tab whose left is 160
	 * animates x from 0 to 160 over 280 ms, and going back animates from 160 to 0.
	 */
	public void moveImageView(int x, int y) {
		// The width is refreshed on every move so the highlight follows the first tab's current
		// width.
		initMover();
		// 动画对象
		TranslateAnimation ta = new TranslateAnimation(mOldX, x, mOldY, y);
		// 设置动画时间
		ta.setDuration(280);
		// 设置停留位置
		ta.setFillAfter(true);
		iv_mover.startAnimation(ta);
		// 修改坐标
		mOldX = x;
		mOldY = y;

	}

	private void initMover() {

		// The cast requires the highlight to sit in a FrameLayout, and using the first child's
		// width assumes the tabs are of equal width.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_mover.getLayoutParams();
		params.width = mRadioGroup.getChildAt(0).getWidth();
		Logger.d(TAG,"params.leftMargin="+params.leftMargin);

		iv_mover.setLayoutParams(params);
		iv_mover.setBackgroundResource(R.drawable.nav_press);
		isInited = true;
	}

	@Override
	public void onGlobalLayout() {
		initMover();
		// Removing the listener after its first call keeps later layout passes from resizing the
		// highlight; later moves size it through initMover themselves.
		mRadioGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}


	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		default:
			break;
		}
	}
	/**
	 * Registry for stop(), rebuilt from the task fields on every call, so it may hold nulls and
	 * finished tasks.
	 */
	List<AsyncTask> tasks;
	/**
	 * 加载动态消息数据模块
	 *
	 */
	DynamicAsynTask dynamicAsynTask;
	class DynamicAsynTask extends AsyncTask<Void, Void, List<DynamicInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each first-page task creates its own dialog and overwrites this field; cancelDialog
			// later dismisses whichever dialog the field holds.
			mCustomProgressDialog = CustomProgressDialog.createDialog(ac);
			mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
			mCustomProgressDialog.show();
			stop(dynamicAsynTask);
		}

		@Override
		protected List<DynamicInfo> doInBackground(Void... params) {
			List<DynamicInfo> data=null;
			try{
				// A first load always starts from page 1, which resets paging for the next-page
				// task as well.
				page=1;
				data=SystemForTuCaoSecond.getInstance().getDynamicData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), page+"", size, true);
			}catch (Exception e) {
				// Any failure is logged and turned into a null result, which onPostExecute treats
				// like an empty page.
				Logger.w(TAG, e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<DynamicInfo> result) {
			super.onPostExecute(result);
			// Only a non-empty page replaces the list and adapter; rebuilding the adapter, rather
			// than notifying the old one, is needed because dynamicData is pointed at a new list.
			if(result!=null&&result.size()>0){
				dynamicData=result;
				dynamicAdapter=new DynamicAdapter(ac, dynamicData, listview);
				listview.setAdapter(dynamicAdapter);
				listview.setVisibility(View.VISIBLE);
				
				// onPostExecute runs on the UI thread, so the network read notice is handed to the
				// application executor, and its failures are only logged.
				Executor executor=TucaoApplication.getExecutor();
				executor.execute(new Runnable() {
					
					@Override
					public void run() {
						
						// 通知后台 该种新信息已读
						try {
							SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "3", TucaoApplication.ids);
						} catch (Exception e) {
							Logger.w(TAG, e.toString());
						}
					}
				});
				
				
				
			}else{
				// No data, or a failed request, shows a hint and hides both the list and the pull
				// view until the next tab selection makes the pull view visible again.
				Toast.makeText(ac, "您还没有任何动作哦，吐槽或收藏精彩内容、评论邻友，开始装扮您的空间吧~", Toast.LENGTH_SHORT).show();
				listview.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.GONE);
			}
			cancelDialog();
		}
	}

	DynamicMoreAsynTask dynamicMoreAsynTask;
	class DynamicMoreAsynTask extends AsyncTask<Void, Void, List<DynamicInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stop(dynamicMoreAsynTask);
		}

		@Override
		protected List<DynamicInfo> doInBackground(Void... params) {
			List<DynamicInfo> data=null;
			try{
				// The counter is raised before the request and is not lowered on failure: after a
				// failed request for page 2, the next pull asks for page 3.
				page++;
				data=SystemForTuCaoSecond.getInstance().getDynamicData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), page+"", size, true);
			}catch (Exception e) {
				Logger.w(TAG, e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<DynamicInfo> result) {
			super.onPostExecute(result);
			// A null result leaves the list untouched; an empty one appends nothing but still
			// sends the read notice.
			if(result!=null){
				// Appends to the shown list when it already has rows; otherwise this page becomes
				// the list and gets a new adapter.
				if(dynamicData!=null&&dynamicData.size()>0){
					dynamicData.addAll(result);
					dynamicAdapter.notifyDataSetChanged();
				}else{
					dynamicData=result;
					dynamicAdapter=new DynamicAdapter(ac, dynamicData, listview);
					listview.setAdapter(dynamicAdapter);
				}
				
				listview.setVisibility(View.VISIBLE);
				
				Executor executor=TucaoApplication.getExecutor();
				executor.execute(new Runnable() {
					
					@Override
					public void run() {
						
						// 通知后台 该种新信息已读
						try {
							SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "3", TucaoApplication.ids);
						} catch (Exception e) {
							Logger.w(TAG, e.toString());
						}
					}
				});
				
			}
			// The footer indicator is reset whether or not data arrived, so the user can pull
			// again.
			pullToRefreshView.onFooterRefreshComplete();

		}
	}

	DynamicRefreshAsynTask dynamicRefreshAsynTask;
	class DynamicRefreshAsynTask extends AsyncTask<Void, Void, List<DynamicInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stop(dynamicRefreshAsynTask);
		}

		@Override
		protected List<DynamicInfo> doInBackground(Void... params) {
			List<DynamicInfo> data=null;
			try{
				// Same request as the first-page task but without a dialog; it ends by resetting
				// the header indicator instead.
				page=1;
				data=SystemForTuCaoSecond.getInstance().getDynamicData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), page+"", size, true);
			}catch (Exception e) {
				Logger.w(TAG, e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<DynamicInfo> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()>0){
				dynamicData=result;
				dynamicAdapter=new DynamicAdapter(ac, dynamicData, listview);
				listview.setAdapter(dynamicAdapter);
				listview.setVisibility(View.VISIBLE);
			}else{
				listview.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.GONE);
				Toast.makeText(ac, "您还没有任何动作哦，吐槽或收藏精彩内容、评论邻友，开始装扮您的空间吧~", Toast.LENGTH_SHORT).show();
			}
			pullToRefreshView.onHeaderRefreshComplete();
			
			// Unlike the first-page task, a refresh sends the read notice even when the page came
			// back empty or failed.
			Executor executor=TucaoApplication.getExecutor();
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					
					// 通知后台 该种新信息已读
					try {
						SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "3", TucaoApplication.ids);
					} catch (Exception e) {
						Logger.w(TAG, e.toString());
					}
				}
			});

		}
	}


	//提醒模块
	RemindAsynTask remindAsynTask;
	class RemindAsynTask extends AsyncTask<Void, Void, List<RemindInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCustomProgressDialog = CustomProgressDialog.createDialog(ac);
			mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
			mCustomProgressDialog.show();
			stop(remindAsynTask);
		}

		@Override
		protected List<RemindInfo> doInBackground(Void... params) {
			List<RemindInfo> data=null;
			try{
				page=1;
				// Reminders use the same paging and page size as the dynamic tab, and their read
				// notice passes a different kind code.
				data=SystemForTuCaoSecond.getInstance().getRemindData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),page+"", size, true);
			}catch (Exception e) {
				Logger.w(TAG, e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<RemindInfo> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()>0){
				remindData=result;
				remindAdapter=new RemindAdapter(ac, remindData,listview);
				listview.setAdapter(remindAdapter);
				listview.setVisibility(View.VISIBLE);
				Executor executor=TucaoApplication.getExecutor();
				
				executor.execute(new Runnable() {
					
					@Override
					public void run() {
						
						try {
							SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "4", TucaoApplication.ids);
						} catch (Exception e) {
							Logger.w(TAG, e.toString());
						}
					}
				});
				
			}else{
				Toast.makeText(ac, "您还没有任何动作哦，吐槽或收藏精彩内容、评论邻友，开始装扮您的空间吧~", Toast.LENGTH_SHORT).show();
				listview.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.GONE);
			}
			cancelDialog();
		}
	}

	RemindMoreAsynTask remindMoreAsynTask;
	class RemindMoreAsynTask extends AsyncTask<Void, Void, List<RemindInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stop(remindMoreAsynTask);
		}
		@Override
		protected List<RemindInfo> doInBackground(Void... params) {
			List<RemindInfo> data=null;
			try{
				page++;
				data=SystemForTuCaoSecond.getInstance().getRemindData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),page+"", size, true);
			}catch (Exception e) {
				Logger.w(TAG, e.toString());
			}
			return data;
		}
		@Override
		protected void onPostExecute(List<RemindInfo> result) {
			super.onPostExecute(result);
			if(result!=null){
				// remindData is never null here, because the constructor creates it and it is only
				// replaced by non-null results, so this branch always appends and notifies
				// remindAdapter.
				if(remindData!=null){
					remindData.addAll(result);
					remindAdapter.notifyDataSetChanged();
				}else{
					remindData=result;
					remindAdapter=new RemindAdapter(ac, remindData,listview);
					listview.setAdapter(remindAdapter);
				}
				listview.setVisibility(View.VISIBLE);
				
				Executor executor=TucaoApplication.getExecutor();
				executor.execute(new Runnable() {
					
					@Override
					public void run() {
						
						try {
							SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "4", TucaoApplication.ids);
						} catch (Exception e) {
							Logger.w(TAG, e.toString());
						}
					}
				});
				
			}
			// As with the other next-page tasks, the footer indicator is reset on every outcome.
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	RemindRefreshAsynTask remindRefreshAsynTask;
	class RemindRefreshAsynTask extends AsyncTask<Void, Void, List<RemindInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stop(remindRefreshAsynTask);
		}
		@Override
		protected List<RemindInfo> doInBackground(Void... params) {
			List<RemindInfo> data=null;
			try{
				page=1;
				data=SystemForTuCaoSecond.getInstance().getRemindData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),page+"", size, true);
			}catch (Exception e) {
				Logger.w(TAG, e.toString());
			}
			return data;
		}
		@Override
		protected void onPostExecute(List<RemindInfo> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()>0){
				remindData=result;
				remindAdapter=new RemindAdapter(ac, remindData,listview);
				listview.setAdapter(remindAdapter);
				listview.setVisibility(View.VISIBLE);
			}else{
				listview.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.GONE);
				Toast.makeText(ac, "您还没有任何动作哦，吐槽或收藏精彩内容、评论邻友，开始装扮您的空间吧~", Toast.LENGTH_SHORT).show();
			}
			// The header indicator is reset on every outcome; the read notice below is sent even
			// for an empty result.
			pullToRefreshView.onHeaderRefreshComplete();
			
			Executor executor=TucaoApplication.getExecutor();
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "4", TucaoApplication.ids);
					} catch (Exception e) {
						Logger.w(TAG, e.toString());
					}
				}
			});

		}
	}

	//私信模块
	SiXinRenAsynTask siXinRenAsynTask;
	class SiXinRenAsynTask extends AsyncTask<Void, Void, List<SiXinInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCustomProgressDialog = CustomProgressDialog.createDialog(ac);
			mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
			mCustomProgressDialog.show();
			stop(siXinRenAsynTask);
		}

		@Override
		protected List<SiXinInfo> doInBackground(Void... params) {
			List<SiXinInfo> data=null;
			try{
				page=1;
				// Private messages come from SystemForTuCaoThird with ten rows per page, not the
				// size field.
				data=SystemForTuCaoThird.getInstance().getSiXinList(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), page+"", "10");
			}catch (Exception e) {
				Logger.w(TAG, e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<SiXinInfo> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()>0){
				siXinData=result;
				siXinRenAdapter=new SiXinRenAdapter(ac, siXinData, listview);
				listview.setAdapter(siXinRenAdapter);
				listview.setVisibility(View.VISIBLE);
				
				Executor executor=TucaoApplication.getExecutor();
				
				executor.execute(new Runnable() {
					
					@Override
					public void run() {
						
						
						try {
							// Read notice for private messages, sent only when the first page had
							// rows.
							SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "2", TucaoApplication.ids);
						} catch (Exception e) {
							Logger.w(TAG, e.toString());
						}
						
					}
				});
				
			}else{
				Toast.makeText(ac, "您还没有任何动作哦，吐槽或收藏精彩内容、评论邻友，开始装扮您的空间吧~", Toast.LENGTH_SHORT).show();
				listview.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.GONE);
			}
			cancelDialog();
		}
	}

	SiXinMoreAsynTask siXinMoreAsynTask;
	class SiXinMoreAsynTask extends AsyncTask<Void, Void, List<SiXinInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stop(siXinMoreAsynTask);
		}
		@Override
		protected List<SiXinInfo> doInBackground(Void... params) {
			List<SiXinInfo> data=null;
			try{
				page++;
				data=SystemForTuCaoThird.getInstance().getSiXinList(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), page+"", "10");
			}catch (Exception e) {
				Logger.w(TAG, e.toString());
			}
			return data;
		}
		@Override
		protected void onPostExecute(List<SiXinInfo> result) {
			super.onPostExecute(result);
			// Unlike the other next-page tasks, this one ignores an empty page entirely, sending
			// no read notice.
			if(result!=null&&result.size()>0){
				// siXinData is still null if no private-message load has succeeded yet, in which
				// case this page becomes the list.
				if(siXinData!=null){
					siXinData.addAll(result);
					siXinRenAdapter.notifyDataSetChanged();
				}else{
					siXinData=result;
					siXinRenAdapter=new SiXinRenAdapter(ac, siXinData, listview);
					listview.setAdapter(siXinRenAdapter);
				}
				listview.setVisibility(View.VISIBLE);
				
				Executor executor=TucaoApplication.getExecutor();
				
				executor.execute(new Runnable() {
					
					@Override
					public void run() {
						
						
						try {
							SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "2", TucaoApplication.ids);
						} catch (Exception e) {
							Logger.w(TAG, e.toString());
						}
						
					}
				});
				
			}
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	SiXinRefreshAsynTask siXinRefreshAsynTask;
	class SiXinRefreshAsynTask extends AsyncTask<Void, Void, List<SiXinInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stop(siXinRefreshAsynTask);
		}
		@Override
		protected List<SiXinInfo> doInBackground(Void... params) {
			List<SiXinInfo> data=null;
			try{
				page=1;
				data=SystemForTuCaoThird.getInstance().getSiXinList(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), page+"", "10");
			}catch (Exception e) {
				Logger.w(TAG, e.toString());
			}
			return data;
		}
		@Override
		protected void onPostExecute(List<SiXinInfo> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()>0){
				siXinData=result;
				siXinRenAdapter=new SiXinRenAdapter(ac, siXinData, listview);
				listview.setAdapter(siXinRenAdapter);
				listview.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(ac, "您还没有任何动作哦，吐槽或收藏精彩内容、评论邻友，开始装扮您的空间吧~", Toast.LENGTH_SHORT).show();
				listview.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.GONE);
			}
			// Header indicator reset and read notice follow every refresh, as in the other two
			// refresh tasks.
			pullToRefreshView.onHeaderRefreshComplete();
			
			Executor executor=TucaoApplication.getExecutor();
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "2", TucaoApplication.ids);
					} catch (Exception e) {
						Logger.w(TAG, e.toString());
					}
				}
			});

		}
	}
	
	/**
	 * Cancels every registered task that is not already cancelled, except current. A null argument
	 * cancels them all. The registry is first taken afresh from the task fields.
	 */
	private void stop(AsyncTask current){
		// Rebuilding from the fields picks up the tasks started most recently; the old list would
		// still point at earlier instances.
		tasks=null;
		initTask();
		if(tasks==null||tasks.size()==0)
			return;
		if(current==null){
			for(AsyncTask t:tasks){
				if(t==null)
					continue;
				if(!t.isCancelled()){
					// A cancelled AsyncTask skips onPostExecute, so its list update and indicator
					// reset never run.
					t.cancel(true);
				}
			}
		}else{
			for(AsyncTask t:tasks){
				if(t==null)
					continue;
				// Tasks are compared by identity, so only the exact instance passed in survives; a
				// finished task is also cancelled, which has no effect on it.
				if(!t.isCancelled()&&current!=t){
					t.cancel(true);
				}
			}
		}
	}

	private void cancelDialog(){
		// The field is set by the first-page tasks' onPreExecute, and only their onPostExecute
		// calls this method, so it is not null here.
		if(mCustomProgressDialog.isShowing())
			mCustomProgressDialog.cancel();
	}

	@Override
	public void onRefresh() {
		// Syncs both badges with the application-wide flag; each badge is checked for null because
		// the bottom one is only found in initView and the top one comes from the caller.
		if(TucaoApplication.hasNewMessage){
			if(messgaeTagMesgTop!=null)
				messgaeTagMesgTop.setVisibility(View.VISIBLE);
			if(messageTagMesgBottom!=null)
				messageTagMesgBottom.setVisibility(View.VISIBLE);
		}else{
			if(messgaeTagMesgTop!=null)
				messgaeTagMesgTop.setVisibility(View.GONE);
			if(messageTagMesgBottom!=null)
				messageTagMesgBottom.setVisibility(View.GONE);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.d(TAG, "onItemClick");
		if(currentTag==TAG_DYNAMIC){
			if(dynamicData!=null&&dynamicData.size()!=0){
				// 列表第一项是头图，数据下标需减一
				DynamicInfo dynamicInfo=dynamicData.get(position-1);
				if(dynamicInfo==null)
					return;
				String type=dynamicInfo.getActType();
				String postName="";
				// An empty or default "邻友" name becomes "邻友_" plus the sender id, such as "邻友_42"
				// for sender 42; a null name fails both checks and is passed on as null.
				if("".equalsIgnoreCase(dynamicInfo.getPostName())||"邻友".equalsIgnoreCase(dynamicInfo.getPostName())){
					postName="邻友_"+dynamicInfo.getSendId();
				}else{
					postName=dynamicInfo.getPostName();
				}
				Logger.d(TAG, "type="+type);
				// Types 1 and 3 open the post by its link id, type 9 opens the sender's space, and
				// any other type does nothing.
				if("1".equalsIgnoreCase(type)){//原文
					Intent intent=new Intent();
					intent.setClass(ac, TucaoItemActivity.class);
					intent.putExtra("broId", dynamicInfo.getLinkId());
					intent.putExtra("nickname", postName);
					ac.startActivity(intent);
				}else if("3".equalsIgnoreCase(type)){//评论
					Intent intent=new Intent();
					intent.setClass(ac, TucaoItemActivity.class);
					intent.putExtra("broId", dynamicInfo.getLinkId());
					intent.putExtra("nickname", postName);
					ac.startActivity(intent);
				}else if("9".equalsIgnoreCase(type)){//关注
					Intent intent=new Intent();
					intent.setClass(ac, HisSpaceActivity.class);
					intent.putExtra("user", dynamicInfo.getSendId());
					ac.startActivity(intent);
				}

			}

		}else if(currentTag==TAG_REMIND){
			if(remindData!=null&&remindData.size()!=0){
				RemindInfo remindInfo=remindData.get(position-1);
				if(null==remindInfo)
					return ;
				String type=remindInfo.getRemindType();
				Logger.d(TAG, "type="+type);
				String postName="";
				
				if("".equalsIgnoreCase(remindInfo.getPostName())||"邻友".equalsIgnoreCase(remindInfo.getPostName())){
					postName="邻友_"+remindInfo.getSendId();
				}else{
					postName=remindInfo.getPostName();
				}
				// Types 4 and 3 open the post by its link id, type 1 opens the sender's space, and
				// any other type does nothing.
				if(type.equalsIgnoreCase("4")){//评论
					Intent intent=new Intent();
					intent.setClass(ac, TucaoItemActivity.class);
					intent.putExtra("broId", remindInfo.getLinkId());
					Logger.d(TAG, "broId="+remindInfo.getLinkId());
					intent.putExtra("nickname", postName);
					ac.startActivity(intent);
				}else if("1".equalsIgnoreCase(type)){//关注 点击进入对方空间
					Intent intent=new Intent();
					intent.setClass(ac, HisSpaceActivity.class);
					intent.putExtra("user", remindInfo.getSendId());
					ac.startActivity(intent);
				}else if("3".equalsIgnoreCase(type)){//评论
					Intent intent=new Intent();
					intent.setClass(ac, TucaoItemActivity.class);
					intent.putExtra("broId", remindInfo.getLinkId());
					intent.putExtra("nickname", postName);
					Logger.d(TAG, "broId="+remindInfo.getLinkId());
					ac.startActivity(intent);
				}
			}

		}else if(currentTag==TAG_SIXIN){
			if(siXinData!=null&&siXinData.size()!=0){
				SiXinInfo siXinInfo=siXinData.get(position-1);
				if(siXinInfo==null)
					return;
				
				Intent intent=new Intent();
				intent.setClass(ac, SiXinActivity.class);
				// A thread row stores both participants, so the chat is opened with whichever id
				// is not the current user: friendId when the current user sent the row, userId
				// otherwise.
				if(TucaoApplication.getUserId_2().equalsIgnoreCase(siXinInfo.getUserId())){
					intent.putExtra("friendId", siXinInfo.getFriendId());
				}else{
					intent.putExtra("friendId", siXinInfo.getUserId());
				}
				ac.startActivity(intent);
			}
		}
	}
}
