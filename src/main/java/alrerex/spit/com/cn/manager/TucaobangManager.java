/*
 * Builds a pull-to-refresh list of spit notices inside a host content view and opens a detail
 * screen when a notice is tapped. OnCreate inflates the list with a fixed header image, shows a
 * progress dialog and fetches page 1 on a background thread. A header pull fetches page 1 again
 * and replaces the list; a footer pull appends the next page. The fetch threads reach the views
 * only through mHandler, whose messages rebuild the adapter (1), refresh it and end the footer
 * pull (0), or show a toast (2, 3). Every message also turns item clicks back on and closes the
 * progress dialog.
 */
package alrerex.spit.com.cn.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.activity.TucaoItemActivity;
import alrerex.spit.com.cn.activity.TucaoPublishAcitiviy;
import alrerex.spit.com.cn.adapter.TucaobangAdapter;
import alrerex.spit.com.cn.entity.SpitNoticeInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.util.DialogUtil;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;

/**
 * 吐槽榜管理器
 */
public class TucaobangManager extends BaseMangager implements
		AdapterView.OnItemClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	private static final String TAG = TucaobangManager.class.getSimpleName();
	
	Activity ac;
	
	private ViewGroup app_content;
	

	private PullToRefreshView pullToRefreshView ;
	private ListView listView;
	private Bitmap headBitmap;
	/**
	 * Shared by the fetch threads and the UI thread; the pulls change it only inside Runnables
	 * posted to mHandler, while the first load appends to it directly from its own thread before
	 * sending a message.
	 */
	private List<SpitNoticeInfo> spitNoticeInfos = new ArrayList<SpitNoticeInfo>();
	private TucaobangAdapter adapter;
	
	private CustomProgressDialog mCustomProgressDialog ;
	
	View left;
	TextView center;
	View right;
	View right1;
	private String WIDTH;
	private String HEIGHT;
	private String distance = "300000";
	/**
	 * Page number sent to the server: a header pull resets it to refresh_page, and each footer
	 * pull raises it, up to 3.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page, sent as a string.
	 */
	private int size = 20;
	private int refresh_page = 1;
	private String SORT = "1";
	private int Num = 0;
	private Location location;
	
	/**
	 * The no-argument Handler constructor ties it to the looper of the thread that builds this
	 * manager, and every message is handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (pullToRefreshView != null) {
					pullToRefreshView.onFooterRefreshComplete();
				}
				break;
			case 1:
				// Builds a new adapter over the same list object, so the list view shows whatever
				// the list holds when this message is handled.
				adapter = new TucaobangAdapter(ac, spitNoticeInfos,listView);
				if (listView != null) {
					listView.setAdapter(adapter);
				}
				break;
			case 2:
				Toast.makeText(ac, "没有获取到数据", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ac, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Runs after every message, which undoes the null listener set at the start of a
			// footer pull.
			if( listView!=null ){
				listView.setOnItemClickListener(TucaobangManager.this);
			}
			
			// The dialog closes after any message, so a failed first load still closes it.
			if(mCustomProgressDialog!=null && mCustomProgressDialog.isShowing()){
				mCustomProgressDialog.dismiss();
			}
		}

	};
	public TucaobangManager(Activity ac, View left, TextView center,
			View right, View right1, ImageView rightIcon) {
		super();
		this.ac = ac;
		this.left = left;
		this.center = center;
		this.right = right;
		this.right1 = right1;
		rightIcon.setVisibility(View.GONE);
	}

	/**
	 * Same as the other constructor, but also keeps the given location.
	 */
	public TucaobangManager(Activity ac, View left, TextView center,
			View right, View right1, ImageView rightIcon,Location location) {
		super();
		this.ac = ac;
		this.left = left;
		this.center = center;
		this.right = right;
		this.right1 = right1;
		rightIcon.setVisibility(View.GONE);
		this.location = location;
	}

	public void OnCreate(ViewGroup app_content) {
		this.app_content = app_content;
		// initView must run first: it creates listView and pullToRefreshView and registers the
		// pull listeners that the rest of the class uses.
		initView();
		
		WindowManager windowManager = ac.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Pixel sizes of the default display, sent as strings with every getSpitNotice call.
		WIDTH = String.valueOf(display.getWidth());// 屏幕宽度
		HEIGHT = String.valueOf(display.getHeight());// 屏幕高度
		
		mCustomProgressDialog = CustomProgressDialog.createDialog(ac);
		mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
		mCustomProgressDialog.show();
		
		// The first page is appended on this thread, but the adapter is built only when message 1
		// reaches the handler.
		Thread th = new Thread() {
			public void run() {
				try {
					spitNoticeInfos.addAll(SystemForTuCao.getInstance()
							.getSpitNotice(TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(),
									String.valueOf(page), String.valueOf(size),
									WIDTH, HEIGHT,SORT));
				
					// An empty first page sends message 2, so the adapter is built only when
					// there is data.
					if (spitNoticeInfos.size() > 0) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					// A failed fetch shows the same no-data toast as an empty page, and the
					// handler still closes the dialog.
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();

				}
			};
		};
		th.start();
		
		center.setOnClickListener(null);
		((ImageView)right1).setImageResource(R.drawable.tucao_publish_bg_drawable);
		right1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.d(TAG, "right1");
				// Publishing is refused with a login prompt whenever the casual flag is non-null.
				if(TucaoApplication.getCasualTlag()!=null){
					DialogUtil.showLoginDialog(ac, "未登录不能吐槽，去登录么");
				}else{
					Intent intent = new Intent(ac, TucaoPublishAcitiviy.class);
					ac.startActivity(intent);
				}
				
			}
		});
		// Called as soon as the fetch starts, before any data arrives.
		if (onCreateFinishListener != null) {
			onCreateFinishListener.onCreateFinish();
		}
	}
	@Override
	public void onDestory() {
		if (adapter != null ) {
			adapter.asyncImageLoader.recycleMap();
		}
		headBitmap.recycle();
		headBitmap = null;
		if(spitNoticeInfos!=null){
			spitNoticeInfos.clear();
			spitNoticeInfos = null;
		}
		
		listView = null;
		
		pullToRefreshView = null;
		
		mCustomProgressDialog = null;
		
		app_content = null;
		
		location = null;
		System.gc();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(ac);
		// Because a root is passed, inflate attaches the layout to app_content and returns
		// app_content, so the lookups below search the whole container.
		View view = inflater.inflate(R.layout.pull_refresh_layout, app_content);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.list_item_select);
		
		//设置headview
		ImageView head = new ImageView(ac);
		headBitmap = BitmapFactory.decodeResource(ac.getResources(),
				R.drawable.tucao_top_pic);
		head.setImageBitmap(headBitmap);
		head.setScaleType(ImageView.ScaleType.FIT_XY);
		
		head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// Decodes only the bounds of the same image, with no pixels, so the header height can come
		// from its pixel height and width.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(ac.getResources(),
				R.drawable.tucao_top_pic, options);
		head.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, 
				ImageUtils.getViewHeight(options.outHeight, options.outWidth)));
		// The header takes list position 0, so position 1 is the first notice; onItemClick
		// subtracts 1 for this reason.
		listView.addHeaderView(head);
		center.setText(R.string.tu_cao_bang);
		// Hidden here; OnCreate then gives right1 its publish image and click handler.
		right1.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ac, TucaoItemActivity.class);
		intent.putExtra("broId", spitNoticeInfos.get(position-1).getBroId());
		intent.putExtra("type", "");
		/*
		 * 吐槽榜昵称不为空     显示昵称 若是昵称为空        显示userid
		 */
		//匿名判断
		if(spitNoticeInfos.get(position-1).getContent().contains(TucaoApplication.ANONYMOUS)){
			// For anonymous content the shown name comes from the numeric user id times 4, so user
			// id 25 gives the suffix 100; an id that is not an integer makes parseInt throw
			// NumberFormatException.
			intent.putExtra("nickname","邻友_"
					+ String.valueOf((Integer.parseInt(spitNoticeInfos.get(
							position - 1).getUserId())*4)));
		}else{
			intent.putExtra("nickname", Util.NickNotIsNull(spitNoticeInfos
					.get(position-1).getNickName(),
					spitNoticeInfos.get(position-1).getUserId()));
		}
		
		intent.putExtra("userId", spitNoticeInfos.get(position-1).getUserId());

		ac.startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The Runnable runs on the thread that owns the view, 1000 ms after the pull, and fetches
		// on a background thread.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Back to the first page; paging starts again from there.
				page = refresh_page;
				// Fetches off the UI thread; `data` starts empty and stays empty if the fetch
				// throws.
				new Thread() {
					public void run() {
						final List<SpitNoticeInfo> data = new ArrayList<SpitNoticeInfo>();
						try {
							data.addAll(SystemForTuCao.getInstance()
									.getSpitNotice(TucaoApplication.getUserId_2(),
											TucaoApplication.getUserKey(), String.valueOf(page),
											String.valueOf(size),WIDTH, HEIGHT,SORT));
							Logger.d(TAG,
									"Spit list size : "
											+ String.valueOf(data.size()));

						} catch (Exception e) {
							// After a failure the code below still runs, so the list is cleared
							// and the adapter shows no rows.
							mHandler.sendEmptyMessage(3);
							e.printStackTrace();
							Logger.d(TAG, "下拉更新异常");
						}
						// The list is reloaded on the UI thread. Message 1 is sent on success and on
						// failure alike, so the adapter is always built over the reloaded list.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (spitNoticeInfos != null) {
									spitNoticeInfos.clear();
									spitNoticeInfos.addAll(data);
								}
							}
						});
						// The handler's queue keeps order, so this message is handled after the
						// Runnable above has replaced the list.
						mHandler.sendEmptyMessage(1);
						// The header pull ends only after the adapter has been rebuilt.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (pullToRefreshView != null) {
									pullToRefreshView.onHeaderRefreshComplete();
								}
							}
						});
					}
				}.start();
			}
		}, 1000);
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Clicks are off while the next page loads in the background. The handler turns them back on.
		listView.setOnItemClickListener(null);
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					// Footer pulls stop fetching at page 3, so with size 20 at most 60 notices
					// load; at page 3 nothing is fetched, but message 0 still ends the pull.
					if (page != 3) {
						page++;
						final List<SpitNoticeInfo> data = SystemForTuCao.getInstance()
								.getSpitNotice(
										TucaoApplication.getUserId_2(),
										TucaoApplication.getUserKey(),
										String.valueOf(page),
										String.valueOf(size),WIDTH,HEIGHT,SORT);
						// The list grows on the UI thread, just before message 0.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (spitNoticeInfos != null) {
									spitNoticeInfos.addAll(data);
								}
							}
						});
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(3);
					Logger.d(TAG, "上拉获取更多异常");
					e.printStackTrace();
				}
				// Queued after the posted append, so notifyDataSetChanged sees the new rows; it is
				// sent after message 3 on failure too, which ends the pull.
				mHandler.sendEmptyMessage(0);
			}
		};
		th.start();
		
	}
}
