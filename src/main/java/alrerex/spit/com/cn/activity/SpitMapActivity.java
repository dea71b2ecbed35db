/*
 * Shows nearby posts, either news or user posts depending on the "type" intent extra, as marker
 * overlays on a map centred on the app-wide location, with a radius menu, an arc menu and
 * shake-to-load-more. Data is fetched on a background thread by initData or DistanceChoose, which
 * hand results to mHandler; message 0 rebuilds the map overlays from the shown list and message 1
 * only closes the progress dialog. The overlays list is a staging list: callers put the location
 * overlay into it before message 0, and the handler adds its contents to the map and then empties
 * it. The first map move after start triggers the first fetch, and onResume/onPause switch the
 * accelerometer, location updates and the map manager on and off.
 */
package alrerex.spit.com.cn.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;

import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.adapter.GroupAdapter;
import alrerex.spit.com.cn.adapter.NewsOverItemT;
import alrerex.spit.com.cn.adapter.OverItemT;
import alrerex.spit.com.cn.entity.AroundInfo;
import alrerex.spit.com.cn.entity.AroundNewsInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoThird;
import alrerex.spit.com.cn.util.DialogUtil;
import alrerex.spit.com.cn.view.ArcMenu;
import alrerex.spit.com.cn.view.CustomProgressDialog;

/**
 * 地图模式
 */

public class SpitMapActivity extends BaseActivity implements
		View.OnClickListener, SensorEventListener {
	private TucaoApplication app;
	private MapView mMapView = null;
	private MapController controller;
	/**
	 * Replaced with a freshly inflated view each time message 0 rebuilds the overlays; the overlay
	 * item built alongside it receives this view.
	 */
	private static View mPopView = null;
	private MyLocationOverlay mLocationOverlay;
	private GeoPoint pt;
	/** 弧形菜单项的图标 */
	private static final int[] ITEM_DRAWABLES = {
			R.drawable.location,
			R.drawable.publish_map,
			R.drawable.refurbish };
	/**
	 * Used as view ids for the arc menu items, paired by index with ITEM_DRAWABLES, so both arrays
	 * must stay the same length and order.
	 */
	private final int LOCATION = 100001;
	private final int PUBLISH = 100002;
	private final int REFURBISH = 100003;
	// 用来标识菜单项
	private int[] ids = { LOCATION, PUBLISH, REFURBISH };
	private String type = null;
	private String shake = null;
	private ViewGroup root;
	private ViewGroup top;
	// 周边新闻
	private List<AroundNewsInfo> aroundNewsInfos = new ArrayList<AroundNewsInfo>();
	private List<AroundInfo> aroundInfos = new ArrayList<AroundInfo>();
	/**
	 * Staging list emptied at the end of each message-0 rebuild; anything added before that
	 * message, such as mLocationOverlay, is put back on the map with the new markers.
	 */
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private Drawable marker;
	private Location mLocation;
	private LocationListener mLocationListener;
	private View top_title;
	private ImageView left;
	private TextView title_type;
	private ImageView jiao_img;
	private ImageView map_guide;
	private PopupWindow popupWindow;
	private ListView titleTypeList;
	private List<String> titleGroups;
	private View view;
	private CustomProgressDialog mCustomProgressDialog;
	private static final int DISTANSCE = 80000;
	private static final String PAGE = "1";
	private static final String SIZE = "20";
	/**
	 * Radius in metres, server level and map zoom for the selected range; the popup menu sets them
	 * together as 3000/"6"/16, 50000/"4"/10 or 2500000/"1"/6, and a shake reuses them.
	 */
	private String distance = "3000";
	private String level = "6";
	private int zoom = 16;
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	/** Until this time (SystemClock.elapsedRealtime) accelerometer events belong to the last shake. */
	private long shakeQuietUntil;

	/**
	 * Runs on the main thread; background fetches only send messages or post runnables here, so
	 * all map and dialog changes happen on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Clears the map, builds one marker overlay from the current list, and adds the staged
			// overlays plus the hidden popup view at the top-left.
			case 0:
				mPopView = getLayoutInflater().inflate(R.layout.popview, null);
				mMapView.getOverlays().clear();
				if (type == "news" || "news".equals(type)) {
					overlays.add(new NewsOverItemT(marker, SpitMapActivity.this, mMapView,
							mPopView, aroundNewsInfos, type));
					overlays.addAll(overlays);
					mMapView.getOverlays().addAll(overlays);
				} else {
					overlays.add(new OverItemT(marker, SpitMapActivity.this, mMapView,
							mPopView, aroundInfos, type));
					mMapView.getOverlays().addAll(overlays);
				}
				mMapView.addView(mPopView, new MapView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						null, MapView.LayoutParams.TOP_LEFT));
				mPopView.setVisibility(View.GONE);
				// Emptying the staging list here means the next rebuild only shows what its caller
				// staged again.
				overlays.clear();
				if(shake == "shake" && "shake".equals(shake));
				else{
					mCustomProgressDialog.dismiss();
				}
				break;
			// Empty or failed fetch: nothing on the map changes, only the dialog is closed.
			case 1:
				if(shake == "shake" && "shake".equals(shake));
				else{
					mCustomProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Page numbers used by shake fetches; each shake increments one first, so the first shake
	 * requests page 2, the next page 3, while menu and refresh fetches always ask for page "1".
	 */
	int page_news = 1;
	int page_tucao = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Any value other than "news", including a missing one, selects the user-post mode.
		type = getIntent().getExtras().getString("type");
		initView();
		app = (TucaoApplication) getApplication();
		// The map manager is kept in a static application field and created once, so later map
		// screens reuse it; it must be started before initMapActivity.
		if (TucaoApplication.mBMapMan == null) {
			TucaoApplication.mBMapMan = new BMapManager(getApplication());
			TucaoApplication.mBMapMan.init(
					"YOUR_BAIDU_MAP_KEY",
					new BMapApiDemoApp.MyGeneralListener());
		}
		TucaoApplication.mBMapMan.start();
		super.initMapActivity(TucaoApplication.mBMapMan);

		// The listener does nothing itself; it only gives onResume and onPause an object to
		// register and remove with the location manager.
		mLocationListener = new LocationListener() {

			public void onLocationChanged(Location location) {
			}
		};
		initMapView();
		controller = mMapView.getController();
		controller.setZoom(16);
		if (type == "news" || "news".equals(type)) {// 新闻
			marker = getResources().getDrawable(R.drawable.news_tuding);
		} else {// 吐槽
			marker = getResources().getDrawable(R.drawable.tucao_tuding);
		}
		// Bounds must be set before the marker is handed to an overlay, otherwise it would draw
		// with zero size.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		entranceAnimation();
	}

	/**
	 * 初始化地图设置
	 */
	private void initMapView() {
		// The move listener calls initData only on the first finished move, so the initial fetch
		// waits until the map has settled. The location overlay is staged here so that the first
		// message-0 rebuild keeps it. Coordinates are converted to integer micro-degrees, e.g.
		// latitude 39.9 becomes 39900000.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.regMapViewListener(TucaoApplication.mBMapMan,
				new MKMapViewListener() {
					private boolean isMoveFirst = true;

					public void onMapMoveFinish() {
						if (isMoveFirst) {
							initData();
							isMoveFirst = false;
						}
					}
				});
		mMapView.setBuiltInZoomControls(false);
		mMapView.setDrawOverlayWhenZooming(true);

		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		overlays.add(mLocationOverlay);
		pt = new GeoPoint(
				(int) (TucaoApplication.getGloabLocation().getLatitude() * 1E6),
				(int) (TucaoApplication.getGloabLocation().getLongitude() * 1E6));
		mMapView.getController().animateTo(pt);
	}

	private void initView() {
		root = (ViewGroup) findViewById(R.id.map_root);
		top_title = findViewById(R.id.top);
		left = (ImageView) top_title.findViewById(R.id.back_btn);
		jiao_img = (ImageView) top_title.findViewById(R.id.jiao_img);
		title_type = (TextView) top_title.findViewById(R.id.title_type);
		map_guide = (ImageView) findViewById(R.id.map_guide);
		map_guide.setOnClickListener(this);
		jiao_img.setImageResource(R.drawable.jiao_down);
		left.setOnClickListener(this);
		top_title.setOnClickListener(this);
		int size = TucaoApplication.iconSize;
		left.getLayoutParams().height = size;
		left.getLayoutParams().width = size;
		// 顶部
		top = (ViewGroup) findViewById(R.id.top);
		// The title bar is one and a half icons high, e.g. an icon size of 80 gives 120.
		int topSize = size + (size / 2);
		top.getLayoutParams().height = topSize;
		ArcMenu arcMenu = (ArcMenu) findViewById(R.id.arc_menu);
		int itemCount = ITEM_DRAWABLES.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setId(ids[i]);
			item.setImageResource(ITEM_DRAWABLES[i]);
			arcMenu.addItem(item, this);
		}
		// The check runs before writeInstallUserMessage, so the guide overlay is shown only on the
		// first visit to this screen.
		if (isUserInstall()) {
			map_guide.setVisibility(View.GONE);
		} else {
			map_guide.setVisibility(View.VISIBLE);
		}
		writeInstallUserMessage();
		left.setOnClickListener(this);
	}

	/**
	 * Fetches page "1" of 20 items for the current radius on a new thread and assigns the result
	 * list directly. The news call takes longitude before latitude while the post call takes
	 * latitude first, so the argument order differs between the two services.
	 */
	private void initData() {
		mCustomProgressDialog = CustomProgressDialog.createDialog(this);
		mCustomProgressDialog.setMessage("地图加载中...");
		mCustomProgressDialog.show();
		new Thread() {
			public void run() {
				try {
					if (type == "news" || "news".equals(type)) {

						aroundNewsInfos = SystemForTuCaoThird.getInstance()
								.getAroundNewsData(TucaoApplication.getUserId_2(),
										TucaoApplication.getUserKey(),
										String.valueOf(TucaoApplication.getGloabLocation().getLongitude()),
										String.valueOf(TucaoApplication.getGloabLocation().getLatitude()),
										level, null, PAGE, SIZE,distance);
						if(aroundNewsInfos.size()>0){
							mHandler.post(new Runnable() {
								public void run() {
									mMapView.getOverlays().clear();
								}
							});
							mHandler.sendEmptyMessage(0);
						}else{
							mHandler.sendEmptyMessage(1);
						}
					} else {

						aroundInfos = SystemForTuCao.getInstance().getAroundData(
								TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), distance,
								String.valueOf(TucaoApplication.getGloabLocation().getLatitude()),
								String.valueOf(TucaoApplication.getGloabLocation().getLongitude()),
								PAGE, SIZE);
						if(aroundInfos.size()>0){
							mHandler.sendEmptyMessage(0);
						}else{
							mHandler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					// A failed request sends message 1, so the dialog closes.
					mHandler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Slides the root view right by its own width over 300 ms and finishes the activity only when
	 * the animation ends.
	 */
	private void exitActivity() {
		Animation endAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		endAnimation.setDuration(300);
		endAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
		root.startAnimation(endAnimation);
	}

	/**
	 * The popup and its three entries are built once and reused; later calls only show it again.
	 * The x offset is half the display width minus half the popup width, which is a third of the
	 * app width, e.g. 720 and 240 give 360 − 120 = 240.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			titleTypeList = (ListView) view.findViewById(R.id.titel_list);
			titleGroups = new ArrayList<String>();
			titleGroups.add("周边3公里");
			titleGroups.add("市");
			if (type == "news" || "news".equals(type)) {
				titleGroups.add("全国热点");
			} else {
				titleGroups.add("全国");
			}
			GroupAdapter groupAdapter = new GroupAdapter(this, titleGroups);
			titleTypeList.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(view);
			popupWindow.setWidth(TucaoApplication.width/3);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					jiao_img.setImageResource(R.drawable.jiao_down);
				}
			});
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		popupWindow.showAsDropDown(parent, windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2, 0);
		jiao_img.setImageResource(R.drawable.jiao_up);
		titleTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Each choice stores the radius, level and zoom in the fields and shares the label
				// with MenuActivity, then reloads with no shake marker so a progress dialog is
				// shown.
				title_type.setText(titleGroups.get(position));
				switch (position) {
				case 0:
					title_type.setText("周边3公里");
					MenuActivity.locationChoice = "周边3公里";
					distance = "3000";
					level = "6";
					zoom = 16;
					DistanceChoose(distance,zoom,null);
					break;
				case 1:
					title_type.setText("市");
					MenuActivity.locationChoice = "市";
					distance= "50000";
					level = "4";
					zoom = 10;
					DistanceChoose(distance,zoom,null);
					break;
				case 2:
					if (type == "news" || "news".equals(type)) {
						title_type.setText("全国热点");
					}else{
						title_type.setText("全国");
					}
					MenuActivity.locationChoice = "全国";
					distance= "2500000";
					level = "1";
					zoom = 6;
					DistanceChoose(distance,zoom,null);	
					break;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * With the "shake" marker the dialog is skipped and the next page is requested; otherwise page
	 * "1" is reloaded with a dialog. The map is recentred at the given zoom right away, without
	 * waiting for the fetch.
	 */
	private void DistanceChoose(final String distance, int zoom,final String shake) {
		if(shake == "shake" && "shake".equals(shake));
		else{
			mCustomProgressDialog = CustomProgressDialog.createDialog(this);
			mCustomProgressDialog.setMessage("地图数据加载中...");
			mCustomProgressDialog.show();
		}
		// The current list is emptied before the fetch, and the fetched page replaces it on the main
		// thread, so one fetch replaces the previous markers.
		if (type == "news" || "news".equals(type)) {
			aroundNewsInfos.clear();
		}else{
			aroundInfos.clear();
		}
		new Thread() {
			public void run() {
				try {
					if (type == "news" || "news".equals(type)) {
						// The page is fetched into infos here and moved into the shown list on the
						// main thread, where message 0 builds the overlay from it.
						final List<AroundNewsInfo> infos;
						if(shake == "shake" || "shake".equals(shake)){
							page_news = page_news+1;
							infos = SystemForTuCaoThird.getInstance()
									.getAroundNewsData(TucaoApplication.getUserId_2(),
											TucaoApplication.getUserKey(),
											String.valueOf(TucaoApplication.getGloabLocation().getLongitude()),
											String.valueOf(TucaoApplication.getGloabLocation().getLatitude()),
											level, null, String.valueOf(page_news), SIZE,distance);
						}else{
							infos = SystemForTuCaoThird.getInstance()
									.getAroundNewsData(TucaoApplication.getUserId_2(),
											TucaoApplication.getUserKey(),
											String.valueOf(TucaoApplication.getGloabLocation().getLongitude()),
											String.valueOf(TucaoApplication.getGloabLocation().getLatitude()),
											level, null, PAGE, SIZE,distance);
						}
						// The copy is posted before message 0 is sent, and the handler runs both
						// in order, so the rebuild sees the new list.
						mHandler.post(new Runnable() {
							public void run() {
								aroundNewsInfos.clear();
								aroundNewsInfos.addAll(infos);
							}
						});
						if (infos.size() > 0) {
							// Staged from the worker thread so that message 0 puts the location
							// overlay back after clearing the map.
							overlays.add(mLocationOverlay);
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(1);
						}
					} else {
						final List<AroundInfo> infos;
						if(shake == "shake" || "shake".equals(shake)){
							page_tucao = page_tucao+1;
							infos = SystemForTuCao.getInstance().getAroundData(
									TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), distance,
									String.valueOf(TucaoApplication.getGloabLocation().getLatitude()),
									String.valueOf(TucaoApplication.getGloabLocation().getLongitude()),
									String.valueOf(page_tucao), SIZE);
						}else{
							infos = SystemForTuCao.getInstance().getAroundData(
									TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), distance,
									String.valueOf(TucaoApplication.getGloabLocation().getLatitude()),
									String.valueOf(TucaoApplication.getGloabLocation().getLongitude()), PAGE, SIZE);
						}
						mHandler.post(new Runnable() {
							public void run() {
								aroundInfos.clear();
								aroundInfos.addAll(infos);
							}
						});
						if (infos.size() > 0) {
							overlays.add(mLocationOverlay);
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();
		// The ten-second timeout is armed after the fetch starts, so a request that never answers
		// still closes the dialog.
		initLocation(zoom);
		delayCancleDialog();
	}

	/**
	 * After 10 s, if the dialog is still visible it is closed and message 1 is sent; a fetch that
	 * already finished leaves nothing to do.
	 */
	private void delayCancleDialog() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (mCustomProgressDialog != null
						&& mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
					mHandler.sendEmptyMessage(1);
				}
			}
		}, 10000);
	}

	/**
	 * Two switches run in turn: the first handles only R.id.left with the exit slide, the second
	 * handles arc-menu ids and other views.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left:
			Animation endAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			endAnimation.setDuration(300);
			endAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
			root.startAnimation(endAnimation);
			break;
		}
		/**
		 * 菜单选择
		 */
		switch (v.getId()) {
		case LOCATION:// 我在哪儿
			initLocation(16);
			title_type.setText("周边3公里");
			break;
		case PUBLISH:// 发布吐槽
			// A non-null value sends the user to the login dialog instead of the publish screen.
			if (TucaoApplication.getCasualTlag() != null) {
				DialogUtil.showLoginDialog(SpitMapActivity.this,
						"未登录不能吐槽，去登录么");
			} else {
				Intent intent = new Intent(this, TucaoPublishAcitiviy.class);
				startActivity(intent);
			}
			break;
		case REFURBISH:// 刷新
			// Refresh resets zoom to 16 and stages the location overlay so it survives the
			// rebuild, but keeps the current radius and level fields.
			controller.setZoom(16);
			overlays.add(mLocationOverlay);
			initData();
			break;
		case R.id.top:
			jiao_img.setImageResource(R.drawable.jiao_up);
			showWindow(v);
			break;
		case R.id.map_guide:
			map_guide.setVisibility(View.GONE);
			break;
		case R.id.back_btn:
			exitActivity();
			break;
		}
	}

	/**
	 * Recentres on the app-wide location at the given zoom; pt is only needed for this call and is
	 * cleared afterwards.
	 */
	private void initLocation(int zoom) {
		controller.setZoom(zoom);
		pt = new GeoPoint(
				(int) (TucaoApplication.getGloabLocation().getLatitude() * 1E6),
				(int) (TucaoApplication.getGloabLocation().getLongitude() * 1E6));
		mMapView.getController().animateTo(pt);
		pt = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Only accelerometer events are handled; the listener is registered in onResume and removed in
	 * onPause and onStop.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// The threshold is 14 m/s² on any axis, above gravity's roughly 9.8, so a device at
			// rest does not fire. A qualifying event starts a fetch and a one-second vibration;
			// the events of that second belong to the same shake and start nothing.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14) && SystemClock.elapsedRealtime() >= shakeQuietUntil) {
				// Example: a qualifying event at 5000 ms sets the quiet end to 6000, so events
				// before 6000 are ignored and one at 6000 or later can start a new shake.
				shakeQuietUntil = SystemClock.elapsedRealtime() + 1000;
				shake = "shake";// 摇一摇
				DistanceChoose(distance,zoom,shake);
				// The field is reset right after the call starts the fetch, so it holds the marker
				// only while DistanceChoose runs on this thread.
				shake = null;
				vibrator.vibrate(1000);
			}
		}
	}

	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	/**
	 * Reverses each step of onResume so that no sensor, location or compass updates arrive while
	 * the screen is hidden.
	 */
	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		TucaoApplication.mBMapMan.getLocationManager().removeUpdates(
				mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		TucaoApplication.mBMapMan.stop();
		super.onPause();
	}

	/**
	 * Registers the accelerometer at normal rate, resumes location updates, the location dot and
	 * compass, and restarts the shared map manager.
	 */
	@Override
	protected void onResume() {
		mSensorManager.registerListener(
				this,
				mSensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		TucaoApplication.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass(); // 打开指南针
		TucaoApplication.mBMapMan.start();
		super.onResume();
	}

	/**
	 * Mirror of the exit slide: the root moves in from one width to the right over 300 ms.
	 */
	private void entranceAnimation() {
		Animation startAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		startAnimation.setDuration(300);
		root.startAnimation(startAnimation);
	}
	
	/**记录用户已进入过地图模式**/
	private void writeInstallUserMessage() {
		// Only the presence of the key matters to isUserInstall; the stored value is never read.
		SharedPreferences sh = getSharedPreferences("map_guide", MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
		editor.putString("isinstall", "yes");
		editor.commit();
	}
	
	/**判断用户是否已进入过地图模式*/
	private boolean isUserInstall(){
		SharedPreferences sh = getSharedPreferences("map_guide",MODE_PRIVATE);
		if (sh.contains("isinstall")) {
			return true;
		} else {
			return false;
		}
	}

}
