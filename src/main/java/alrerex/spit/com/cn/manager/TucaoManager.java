/*
 * Loads a pull-to-refresh list of nearby posts (AroundInfo) for the current location and chosen
 * radius, and shows it page by page from SystemForTuCao.getAroundData. Fetches run on background
 * threads or the application executor. Results reach the UI through mHandler, where codes 0–3 mean
 * append done, rebind adapter, no data and network error. OnCreate must run first: it builds the
 * views and sets the lat, lng and distance that later fetches reuse. The shared list aroundInfos
 * backs the adapter, and the ListView's position 0 is a banner header; a title-bar popup switches
 * radius and reloads from the first page.
 */
package alrerex.spit.com.cn.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.activity.MenuActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.SpitMapActivity;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.activity.TucaoItemActivity;
import alrerex.spit.com.cn.adapter.GroupAdapter;
import alrerex.spit.com.cn.adapter.TucaoAdapter;
import alrerex.spit.com.cn.entity.AroundInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.shake.Shake;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;
import alrerex.spit.com.cn.view.pull.PullToRefreshView.OnFooterRefreshListener;
import alrerex.spit.com.cn.view.pull.PullToRefreshView.OnHeaderRefreshListener;

/**
 * Acts as the title-bar group click target, the list item click target and both pull listeners of
 * the PullToRefreshView. The constructor stores the title-bar views, and OnCreate(ViewGroup) fills
 * the content area.
 */
public class TucaoManager  extends BaseMangager implements OnClickListener,OnItemClickListener,OnHeaderRefreshListener, OnFooterRefreshListener{
	private static final String TAG=TucaoManager.class.getSimpleName();
	private PullToRefreshView pullToRefreshView;
	private ListView listView ;
	private TucaoAdapter adapter;//吐槽列表adapter，
	private ViewGroup app_content;//根视图，填充
	private CustomProgressDialog mCustomProgressDialog;//loading框
	
	private View view;//群组弹出列表
	private PopupWindow popupWindow;//群组切换栏列表的容器
	private ListView titleTypeList;//群组切换栏列表
	/**
	 * Built lazily on the first popup and read by the popup item listener, so it stays null until
	 * the group bar is first tapped.
	 */
	private List<String> titleGroups;
	
	/**
	 * Latitude and longitude are kept as strings because getAroundData takes every argument as a
	 * string; they are set once in OnCreate.
	 */
	private String lat;
	private String lng;
	/**
	 * Search radius sent with every fetch: 3000 for the 3 km choice, and up to 2500000 for the
	 * nationwide choice.
	 */
	private String distance = "3000";
	/**
	 * Page of the next footer load; footer pulls increment it, and every full reload resets it to
	 * refresh_page.
	 */
	private int page = 1;
	private int size = 20;
	/**
	 * Never changed here, so every full reload asks for page 1.
	 */
	private int refresh_page = 1;
	private Bitmap headBitmap;
	/**
	 * The same list object is handed to each new TucaoAdapter in message 1, so changes on the UI
	 * thread followed by notifyDataSetChanged show up directly; onRefresh replaces the reference
	 * instead.
	 */
	private List<AroundInfo> aroundInfos = new ArrayList<AroundInfo>();
	/**
	 * Created on the thread that constructs the manager, normally the UI thread, so handleMessage
	 * and posted runnables can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Footer load finished: only the existing adapter is notified, so nothing is shown if
			// message 1 has not yet built one.
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (pullToRefreshView != null) {
					pullToRefreshView.onFooterRefreshComplete();
				}
				break;
			case 1:
				// A new adapter is bound on every full reload, wrapping whatever list aroundInfos
				// points to at this moment.
				adapter = new TucaoAdapter(ac, aroundInfos, listView);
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
			default:
				break;
			}
			
			// Runs after every code, including the default case, so item clicks come back after
			// onFooterRefresh turns them off and the loading dialog closes on any outcome.
			if (listView != null) {
				listView.setOnItemClickListener(TucaoManager.this);
			}
			if(mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
				mCustomProgressDialog.dismiss();
			}
		}
	};
	
	Activity ac;
	View left1;
	TextView center;
	View right1;
	View centerGroup;//群组切换栏
	ImageView centerIcon;
	Location location;
	public TucaoManager(Activity context, View left1, TextView centerView,
			View right1, View centerGroup, ImageView centerIcon, Location location) {
		ac = context;
		this.left1 = left1;
		this.center = centerView;
		this.right1 = right1;
		this.centerGroup = centerGroup;
		this.centerIcon = centerIcon;
		// The stored location is read from the application's global location, not from the
		// constructor argument.
		this.location = TucaoApplication.getGloabLocation();
	}
	/**
	 * MenuActivity.locationChoice must be non-null here; a value that matches none of the five
	 * labels keeps the default distance of 3000.
	 */
	public void OnCreate(ViewGroup app_content) {
		//根据所选范围设置距离
		if (MenuActivity.locationChoice.equalsIgnoreCase("周边3公里")) {
			distance = "3000";
		}else if (MenuActivity.locationChoice.equalsIgnoreCase("区/县")) {
			
			distance ="10000";
		}else if (MenuActivity.locationChoice.equalsIgnoreCase("市")) {
			distance ="50000";
		}else if (MenuActivity.locationChoice.equalsIgnoreCase("省")) {
			distance ="200000";
		}else if (MenuActivity.locationChoice.equalsIgnoreCase("全国")) {
			distance ="2500000";
		}
		this.app_content = app_content;
		initView();
		// Fails if the global location is null, since both coordinates are read from it directly.
		lat = String.valueOf(location.getLatitude());
		lng = String.valueOf(location.getLongitude());
		mCustomProgressDialog= CustomProgressDialog.createDialog(ac);
		mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
		mCustomProgressDialog.show();
		new Thread() {
			public void run() {
				try {
					// Results are appended to the existing list, so this first load starts from
					// whatever aroundInfos already holds, using page 1 and size 20.
					aroundInfos.addAll(SystemForTuCao.getInstance().getAroundData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
							distance, lat, lng, String.valueOf(page), String.valueOf(size)));
					if (aroundInfos.size() > 0){
						Logger.d(TAG,"有数据");
						mHandler.sendEmptyMessage(1);
					} else {
						Logger.d(TAG,"无数据");
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					Logger.d(TAG,"异常");
					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	//刷新
	public void onRefresh() {
		
			mCustomProgressDialog= CustomProgressDialog.createDialog(ac);
			mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
			mCustomProgressDialog.show();
			// Full reload. The background thread builds a fresh list with any cached header ads
			// from TucaoApplication.tucaoHeads first, then page 1 of results, and message 1 binds
			// a new adapter to it.
			page = refresh_page;
			// 1.非主UI线程
			new Thread() {
				public void run() {
					try {
						//重新输入集合列表
						aroundInfos = new ArrayList<AroundInfo>();
						
						
						//设置HeadUrl
							if ((TucaoApplication.tucaoHeads !=null) && (TucaoApplication.tucaoHeads.size()>0)) {
								aroundInfos.addAll(TucaoApplication.tucaoHeads);//设置吐槽头部广告位数据
							}
						aroundInfos.addAll(SystemForTuCao.getInstance().getAroundData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
								distance, lat, lng, String.valueOf(refresh_page), String.valueOf(size)));
						if (aroundInfos.size() > 0){
							Logger.d(TAG,"onRefresh有数据");
							mHandler.sendEmptyMessage(1);
						} else {
							Logger.d(TAG,"onRefresh无数据");
							mHandler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						Logger.d(TAG,"异常");
						mHandler.sendEmptyMessage(3);
						e.printStackTrace();
					}
				};
			}.start();
	}
	
	//回收数据接口
	public void onDestory() {
		// Releases the adapter's image cache and the banner bitmap and drops view references; the
		// manager should not be used after this, because later handler messages check listView and
		// pullToRefreshView for null.
		if(adapter != null) {//回收吐槽列表数据
			Logger.d(TAG,"吐槽列表回收");
			adapter.asyncImageLoader.recycleMap();
		}
		if (titleGroups != null) {
			titleGroups.clear();
			titleGroups = null;
		}
		headBitmap.recycle();//回收头部图片
		headBitmap = null;
		
		listView = null;
		pullToRefreshView = null;
		
		mCustomProgressDialog = null;
		//清空头部加载图片数据
		TucaoApplication.tucaoHeads.clear();
		
		System.gc();
	}
	//初始化
	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(ac);
		// Inflating with app_content as root attaches the layout and returns app_content, so the
		// lookups below search the whole content area.
		View view = inflater.inflate(R.layout.pull_refresh_layout, app_content);
		
		//上下拉刷新
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setPadding(0, 0, 0, 0);
		
		//吐槽列表
		listView = (ListView) view.findViewById(R.id.list);
		listView.setFocusableInTouchMode(true);
		listView.setSelector(R.drawable.list_item_bg_selector);
		
		//设置点击效果，点击查看详细
		listView.setOnItemClickListener(this);
		
		//头部广告位设置图片
		final ImageView head = new ImageView(ac);
				head.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});

		// The banner bitmap is kept in headBitmap so onDestory can recycle it.
		headBitmap = BitmapFactory.decodeResource(ac.getResources(), R.drawable.tucao_top_pic);//头部图片
		head.setImageBitmap(headBitmap);
		head.setScaleType(ScaleType.FIT_XY);
		// A second decode with inJustDecodeBounds reads only the image size;
		// ImageUtils.getViewHeight turns that height and width into the header's pixel height,
		// which keeps the banner's proportions under FIT_XY.
		BitmapFactory.Options opts = new BitmapFactory.Options(); 
		opts.inJustDecodeBounds = true; 
		BitmapFactory.decodeResource(ac.getResources(), R.drawable.tucao_top_pic, opts);
		head.setLayoutParams(new AbsListView.LayoutParams(
	    		LayoutParams.WRAP_CONTENT, ImageUtils.getViewHeight(opts.outHeight, opts.outWidth)));
		// The header takes list position 0, which is why onItemClick reads aroundInfos at position
		// - 1.
		listView.addHeaderView(head);//头部广告位
		
		centerGroup.setOnClickListener(this);
		if (onCreateFinishListener != null) {
			onCreateFinishListener.onCreateFinish();
		}
		((ImageView)right1).setImageResource(R.drawable.map_btn_drawable);//地图按钮
		right1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.d(TAG,"right1");
						Intent i = new Intent(ac, SpitMapActivity.class);
						i.putExtra("type", ""); 
						ac.startActivity(i);
					}
				});
		// Notifies the listener inherited from BaseMangager that the title bar and list are ready,
		// and logs when none is registered.
		if (onCreateFinishListener != null) {
			Logger.d(TAG,"onCreateFinishListener");
			onCreateFinishListener.onCreateFinish();
		}else{
			Logger.d(TAG,"onCreateFinishListener  NULL");
		}
	}
	
	//点击item跳转到详细界面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(ac,
				TucaoItemActivity.class);
		// Position 1, the first post, maps to aroundInfos index 0, because the banner header
		// occupies position 0.
		i.putExtra("broId", aroundInfos.get(position - 1).getBroId());
		i.putExtra("type", "");
		if (aroundInfos.get(position-1).getContent().contains(TucaoApplication.ANONYMOUS)) {
			// Posts containing the anonymous marker get a generated nickname: the user id parsed
			// as int and shifted left by 2, so id "25" gives 100 after the prefix. A non-numeric
			// id throws NumberFormatException here.
			i.putExtra("nickname", "邻友_"+String.valueOf(Integer.parseInt(aroundInfos.get(position-1).getUserId())<<2));
		}else{
			i.putExtra("nickname", Util.NickNotIsNull(aroundInfos.get(position-1).getNickName(), aroundInfos.get(position-1).getUserId()));
		}
		ac.startActivity(i);
	}
	 //设置群组选择栏方法
	 private void showWindow(View parent) {
		 // The popup and its three choices are built once and reused on later taps; only the item
		 // listener is set again on each call.
		 if (popupWindow == null) {
			 view = LayoutInflater.from(ac).inflate(R.layout.group_list, null);
				titleTypeList = (ListView) view.findViewById(R.id.titel_list);
				titleGroups = new ArrayList<String>();
				titleGroups.add("周边3公里");
				titleGroups.add("市");
				titleGroups.add("全国");
				GroupAdapter groupAdapter = new GroupAdapter(ac, titleGroups);
				titleTypeList.setAdapter(groupAdapter);
				popupWindow = new PopupWindow(ac);
				popupWindow.setContentView(view);
				// One third of the width stored in TucaoApplication.width, with height wrapping
				// the three rows.
				popupWindow.setWidth(TucaoApplication.width/3);// 设置PopupWindow显示窗口的宽度
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				popupWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						centerIcon.setImageResource(R.drawable.jiao_down);
					}
				});

			}
			popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
			popupWindow.setOutsideTouchable(true);// 设置PopupWindow可点击窗口外边
			// A background drawable is set so that touches outside the popup can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			WindowManager windowManager = (WindowManager) ac
					.getSystemService(Activity.WINDOW_SERVICE);
			// Horizontal offset from the anchor's left edge that centres the popup on screen: for
			// a 720 px screen and a 240 px popup, 360 - 120 = 240.
			int xPos = (windowManager.getDefaultDisplay().getWidth() / 2)
					- popupWindow.getWidth() / 2;
			popupWindow.showAsDropDown(parent, xPos, 0);
			centerIcon.setImageResource(R.drawable.jiao_up);
			titleTypeList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					center.setText(titleGroups.get(position));
					// Popup rows 0–2 map to the same distances OnCreate uses for these labels.
					// Writing MenuActivity.locationChoice keeps the choice for the next OnCreate.
					switch (position) {
					case 0:// 周边3公里
						center.setText("周边3公里");
						MenuActivity.locationChoice = "周边3公里";
						distance = "3000";
						DistanceChoose(distance);
						break;
					case 1:// 市
						center.setText("市");
						MenuActivity.locationChoice = "市";
						distance = "50000";
						DistanceChoose(distance);
						break;
					case 2:// 全国
						center.setText("全国");
						MenuActivity.locationChoice = "全国";
						distance = "2500000";
						DistanceChoose(distance);
						break;
					default:
						break;
					}
					// Dismissing also triggers the OnDismissListener, which turns the arrow icon
					// back down.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
	    }
	 //切换群组
	 private void DistanceChoose(final String distance) {
			mCustomProgressDialog= CustomProgressDialog.createDialog(ac);
			mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
			mCustomProgressDialog.show();
			// The list is cleared and refilled on the UI thread once the background fetch ends,
			// just before message 1. Paging starts again from the first page.
			page = refresh_page;
			// Uses the application executor rather than a new Thread. The distance parameter
			// shadows the field, but both hold the same value when called from the popup.
			TucaoApplication.getExecutor().execute(new Runnable(){
				public void run() {
					final List<AroundInfo> aroundData = new ArrayList<AroundInfo>();
					try {
						
						aroundData.addAll(SystemForTuCao.getInstance().getAroundData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
								distance, lat, lng, String.valueOf(refresh_page), String.valueOf(size)));
						
					} catch (Exception e) {
						mHandler.sendEmptyMessage(3);
						e.printStackTrace();
					}
					// Handler posts and messages run in the order sent, so the list is replaced
					// before message 1 rebinds the adapter.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							aroundInfos.clear();
							aroundInfos.addAll(aroundData);
						}
					});
					// Message 1 is sent after a failure as well, so the list is rebound with
					// whatever aroundInfos holds (nothing, after a failure).
					mHandler.sendEmptyMessage(1);
				};
			});
			// Starts the 10 s watchdog on the UI thread right after submitting the fetch,
			// independent of when the fetch ends.
			delayCancleDialog();
		}
	@Override
	public void onClick(View v) {
		showWindow(centerGroup);//显示群组切换栏
	}
	
	//下拉更新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// View.postDelayed runs this runnable on the UI thread after 1000 ms; a background thread
		// reloads the list from refresh_page, and paging starts again from there.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = refresh_page;
				new Thread() {
					public void run() {
						final List<AroundInfo> aroundData = new ArrayList<AroundInfo>();
						try {
							aroundData.addAll(SystemForTuCao.getInstance().getAroundData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
									distance, lat, lng, String.valueOf(refresh_page), String.valueOf(size)));
							Logger.d(TAG, "Refresh By Alex Sample: "
									+ String.valueOf(aroundData.size()));
						} catch (Exception e) {
							mHandler.sendEmptyMessage(3);
							e.printStackTrace();
							Logger.d(TAG,"下拉更新异常");
						}
						// The list is cleared and refilled on the UI thread, just before message 1.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								aroundInfos.clear();
								aroundInfos.addAll(aroundData);
							}
						});
						// The list replacement posted just before is handled first, so the new
						// adapter sees the fresh data; the completion post after it stops the
						// header spinner once the list is rebound.
						mHandler.sendEmptyMessage(1);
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
	//上拉加载，获取更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Item clicks stay off while the background thread fetches the next page. Message 0 turns
		// them back on.
		listView.setOnItemClickListener(null);
		// 1.非主UI线程
		new Thread() {
			public void run() {
				try {
					// page is incremented on this background thread before the request; with size
					// 20, the third footer pull asks for page 4.
					page++;
					final List<AroundInfo> aroundData = SystemForTuCao
									.getInstance()
									.getAroundData(
											TucaoApplication.getUserId_2(),
											TucaoApplication.getUserKey(),
											distance, lat, lng,
											String.valueOf(page),
											String.valueOf(size));
					// aroundInfos grows on the UI thread, just before message 0.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							aroundInfos.addAll(aroundData);
						}
					});
				} catch (Exception e) {
					mHandler.sendEmptyMessage(3);
					Logger.d(TAG,"上拉获取更多异常");
				}
				// Sent after both success and failure, so the footer spinner always stops and item
				// clicks are restored in handleMessage.
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	//10s超时弹出网络异常，关闭相应旋转框
	private void delayCancleDialog() {
		// After 10000 ms, a dialog that is still showing means no handler message has dismissed it
		// yet, so it is closed and a network error toast is shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCustomProgressDialog != null
						&& mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
					Toast.makeText(ac, "网络异常", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}, 10000);
	}
	private void showShakeDialog() {
		// Runs only when the casual flag is not "casual" and shake is enabled; it uses the current
		// global location, not the lat/lng fields.
		if(!"casual".equalsIgnoreCase(TucaoApplication.getCasualTlag()) && TucaoApplication.shakeSetting){
		final Location location = TucaoApplication.getGloabLocation();
		final String lat = String.valueOf(location.getLatitude());
		final String lng = String.valueOf(location.getLongitude());
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<AroundInfo> aroundData = null;
				try {
					// Looks within a fixed radius of 500, first page, 10 items, independent of the
					// list's distance.
					aroundData = SystemForTuCao.getInstance().getAroundData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "500", lat, lng, "1", "10");
				} catch (Exception e) {
					Logger.w(TAG, e.toString());
					return;
				}
				if(aroundData == null || aroundData.size() == 0){
					return ;
				}
				// Starts with the first post and moves forward while its author is the current
				// user, stopping without a dialog when all fetched posts are the user's own.
				int i = 0;
				setDate(aroundData,i);
				String tempUserId = TucaoApplication.getUserId_2();
				if(tempUserId == null){
					Logger.d(TAG, "userId==null");
				}
				//跳过自己发的吐槽
				while(tempUserId.equalsIgnoreCase(receiveId)){
					// Bounds check before advancing, so i never passes the last index.
					if(i + 1 >= aroundData.size()){
						return ;
					}
					i++;
					setDate(aroundData, i);
				}
				// The dialog is shown on the UI thread with the receiver fields as setDate last
				// filled them.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Shake.showShakeDialog(ac, receiveName, receiveId);
					}
				});

			}
		}).start();
		}
	}
	/**
	 * Written by setDate on the shake thread and read in the posted runnable.
	 */
	String receiveId;
	String receiveName;
	/**
	 * A null entry leaves receiveId and receiveName unchanged from the previous index, so the loop
	 * in showShakeDialog compares against the older values.
	 */
	private void setDate(List<AroundInfo> aroundData,int i){
		AroundInfo ad = aroundData.get(i);
		if(ad != null){
			receiveId = ad.getUserId();
			receiveName = ad.getNickName();
			// Empty, "null" and the plain default nickname are replaced by the prefix plus user
			// id, so an empty name for id "42" becomes prefix_42.
			if(receiveName == null || "".equalsIgnoreCase(receiveName) || "null".equalsIgnoreCase(receiveName) || "邻友".equalsIgnoreCase(receiveName)){
				receiveName = "邻友_"+ad.getUserId();
			}
		}
	}
}
