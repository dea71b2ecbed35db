/*
 * Drives the nearby-posts list page: OnCreate builds a pull-to-refresh list with a header image
 * and loads the first page for the chosen area. Worker threads fetch pages through
 * SystemForTuCaoThird and hand the results to mHandler on the UI thread. The handler's message
 * codes rebind the adapter, notify it or show a toast, and after each message it re-enables item
 * clicks, dismisses the progress dialog and may show the shake dialog once. The area popup, header
 * pull and onRefresh reset page to refresh_page, while a footer pull advances it and appends.
 * level, distance, lat and lng are shared by every fetch, so OnCreate must run before any reload.
 */
package alrerex.spit.com.cn.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.activity.MenuActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.SpitMapActivity;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.activity.TucaoItemActivity;
import alrerex.spit.com.cn.adapter.AroundNewsAdapter;
import alrerex.spit.com.cn.adapter.GroupAdapter;
import alrerex.spit.com.cn.entity.AroundInfo;
import alrerex.spit.com.cn.entity.AroundNewsInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoThird;
import alrerex.spit.com.cn.shake.Shake;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;

/**
 * 最新一页Manager
 */
public class AroundNewsManager extends BaseMangager implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = AroundNewsManager.class.getSimpleName();
	/**
	 * Backing list read by the adapter. onRefresh replaces it and OnCreate appends to it from
	 * worker threads, while the pull and area paths change it only through runnables posted to
	 * mHandler.
	 */
	private List<AroundNewsInfo> aroundNewsInfos = new ArrayList<AroundNewsInfo>();
	private View view;
	private AroundNewsAdapter adapter;
	private ListView listView;
	private ListView titleTypeList;
	private PopupWindow popupWindow;
	private List<String> titleGroups;
	private PullToRefreshView pullToRefreshView;
	private ViewGroup app_content;
	String receiveName;
	String receiveId;

	// 圈子半径
	private String level = "2";
	/**
	 * Sent with level on every fetch; OnCreate and the area popup always overwrite both together.
	 */
	private String distance = "3000";
	/**
	 * Page number sent with each fetch: reload paths reset it to refresh_page, and each footer
	 * pull adds one, so the second pull requests page 3.
	 */
	private int page = 1;
	private int size = 20;
	private int refresh_page = 1;
	/**
	 * Filled from the stored location in OnCreate, before its first fetch starts.
	 */
	private String lat;
	private String lng;

	/**
	 * Reloads from page refresh_page on a new thread into a fresh list, then sends message 1 when
	 * items came back, 2 when none did, and 3 on any exception.
	 */
	@Override
	public void onRefresh() {
		mCustomProgressDialog = CustomProgressDialog.createDialog(ac);
		mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
		mCustomProgressDialog.show();
		page = refresh_page;
		new Thread() {
			public void run() {
				try {
					aroundNewsInfos = new ArrayList<AroundNewsInfo>();
					// When TucaoApplication.tucaoHeads is non-empty, entries from
					// TucaoApplication.newsHeads are put ahead of the fetched page.
					if (TucaoApplication.tucaoHeads != null
							&& TucaoApplication.tucaoHeads.size() > 0) {
						aroundNewsInfos.addAll(TucaoApplication.newsHeads);
					}
					aroundNewsInfos.addAll(SystemForTuCaoThird.getInstance()
							.getAroundNewsData(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), lng, lat,
									level, null, String.valueOf(page),
									String.valueOf(size), distance));
					// 有数据则显示列表，否则提示无数据
					if (aroundNewsInfos.size() > 0)
					{
						Logger.d(TAG, "onRefresh有数据");
						mHandler.sendEmptyMessage(1);
					}
					else
					{
						Logger.d(TAG, "onRefresh无数据");
						mHandler.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					Logger.d(TAG, "异常");
					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Releases the adapter's cached images, the popup labels and the header bitmap. headBitmap is
	 * set only in initView, so this expects OnCreate to have run first.
	 */
	@Override
	public void onDestory() {
		if(adapter != null) {
			Logger.d(TAG, "吐槽列表回收");
			adapter.asyncImageLoader.recycleMap();
		}

		if(titleGroups != null) {
			titleGroups.clear();
			titleGroups = null;
		}

		headBitmap.recycle();
		headBitmap = null;
		listView = null;
		pullToRefreshView = null;
		mCustomProgressDialog = null;

		// Clearing the shared tucaoHeads list means a later onRefresh no longer puts head entries
		// before the fetched page.
		TucaoApplication.tucaoHeads.clear();

		System.gc();
	}

	private Bitmap headBitmap;

	/**
	 * Inflates the list into app_content, adds the header image, wires the area button and the map
	 * button, and notifies onCreateFinishListener.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(ac);
		// Passing app_content as root attaches the layout to it and returns that container, so the
		// findViewById calls search the whole container.
		View view = inflater.inflate(R.layout.pull_refresh_layout, app_content);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setPadding(0, 0, 0, 0);

		listView = (ListView) view.findViewById(R.id.list);
		listView.setFocusableInTouchMode(true);
		listView.setSelector(R.drawable.list_item_bg_selector);
		listView.setOnItemClickListener(this);

		ImageView head = new ImageView(ac);
		head.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		headBitmap = BitmapFactory.decodeResource(ac.getResources(),
				R.drawable.tucao_top_pic);
		head.setImageBitmap(headBitmap);
		head.setScaleType(ImageView.ScaleType.FIT_XY);

		// 得到原始图片的宽高信息
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(ac.getResources(),
				R.drawable.tucao_top_pic, options);

		head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
				ImageUtils.getViewHeight(options.outHeight, options.outWidth)));

		// The header takes position 0 in the list, which is why onItemClick subtracts one.
		listView.addHeaderView(head);
		centerGroup.setOnClickListener(this);
		if (onCreateFinishListener != null) {
			onCreateFinishListener.onCreateFinish();
		}

		// 地图
		((ImageView) right1).setImageResource(R.drawable.map_btn_drawable);
		right1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Logger.d(TAG, "right1");
				Intent intent = new Intent(ac, SpitMapActivity.class);
				intent.putExtra("type", "news");
				ac.startActivity(intent);

			}
		});
		if (onCreateFinishListener != null) {
			Logger.d(TAG, "onCreateFinishListener");
			onCreateFinishListener.onCreateFinish();
		} else {
			Logger.d(TAG, "onCreateFinishListener  NULL");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent = new Intent(ac, TucaoItemActivity.class);
		// Positions count the header, so tapping the first post gives position 1 and reads index
		// 0.
		intent.putExtra("broId", aroundNewsInfos.get(position - 1).getNewsid());
		intent.putExtra("type", "news");
		ac.startActivity(intent);

	}

	/**
	 * Shows the area-choice popup centered under parent; picking a row sets the area and reloads
	 * the list.
	 */
	private void showWindow(View parent) {

		// The popup and its three labels are built only once; later calls reuse them.
		if (popupWindow == null) {

			LayoutInflater layoutInflater = LayoutInflater.from(ac);
			view = layoutInflater.inflate(R.layout.group_list, null);
			titleTypeList = (ListView) view.findViewById(R.id.titel_list);
			titleGroups = new ArrayList<String>();
			titleGroups.add("周边3公里");
			titleGroups.add("市");
			titleGroups.add("全国热点");
			GroupAdapter groupAdapter = new GroupAdapter(ac, titleGroups);
			titleTypeList.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(ac);
			popupWindow.setContentView(view);
			popupWindow.setWidth(TucaoApplication.width / 3);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					centerIcon.setImageResource(R.drawable.jiao_down);
				}
			});
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it, which in turn resets the arrow icon.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) ac
				.getSystemService(Context.WINDOW_SERVICE);
		// Centers the popup horizontally: on a 1080-pixel screen with TucaoApplication.width also
		// 1080, the width is 360 and the x offset is 540 - 180 = 360.
		popupWindow.showAsDropDown(parent, windowManager.getDefaultDisplay()
				.getWidth()
				/ 2 - popupWindow.getWidth() / 2, 0);
		centerIcon.setImageResource(R.drawable.jiao_up);
		// The listener is attached again on each show; it reads titleGroups, which exists from the
		// first call onward.
		titleTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Set from the list first, then each case writes its own text, so the
						// third row shows "全国" rather than its list label.
						center.setText(titleGroups.get(position));
						switch (position) {

						// Each choice sets locationChoice, level and distance together, then
						// reloads from the first page.
						case 0:
							center.setText("周边3公里");
							MenuActivity.locationChoice = "周边3公里";
							level = "6";
							distance = "3000";
							DistanceChoose(distance);
							break;
						case 1:
							center.setText("市");
							MenuActivity.locationChoice = "市";
							level = "4";
							distance = "50000";
							DistanceChoose(distance);
							break;

						case 2:
							center.setText("全国");
							MenuActivity.locationChoice = "全国";
							level = "1";
							distance = "2500000";
							DistanceChoose(distance);
							break;

						default:
							break;
						}

						if (popupWindow != null) {
							popupWindow.dismiss();
						}

					}
				});
	}

	/**
	 * Fetches on the shared executor, then the UI thread clears and refills the list. Message 1
	 * is sent even after a failure, so the list is rebound (empty) either way.
	 */
	private void DistanceChoose(final String distance) {
		mCustomProgressDialog = CustomProgressDialog.createDialog(ac);
		mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
		mCustomProgressDialog.show();
		page = refresh_page;
		// The fetch runs on the shared executor; the progress dialog is closed by the handler
		// message or, failing that, by delayCancleDialog.
		TucaoApplication.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				final List<AroundNewsInfo> data = new ArrayList<AroundNewsInfo>();
				try {

					data.addAll(SystemForTuCaoThird.getInstance()
							.getAroundNewsData(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), lng, lat,
									level, null, String.valueOf(page),
									String.valueOf(size), distance));

				} catch (Exception e) {
					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
				// The refill is posted before message 1 on the same handler queue, so the list
				// holds the new data when message 1 builds the adapter.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						aroundNewsInfos.clear();
						aroundNewsInfos.addAll(data);
					}
				});
				mHandler.sendEmptyMessage(1);
			}
		});
		// Arms a 5-second fallback that closes the dialog and shows the network-error toast if it
		// is still open.
		delayCancleDialog();
	}

	Activity ac;
	View left1;
	TextView center;
	View right1;
	View centerGroup;
	ImageView centerIcon;
	Location location;
	private CustomProgressDialog mCustomProgressDialog;

	/**
	 * The location field comes from TucaoApplication.getGloabLocation(), not from the location
	 * argument, and left1 is only stored.
	 */
	public AroundNewsManager(Activity ac, View left1, TextView center,
			View right1, View centerGroup, ImageView centerIcon,
			Location location) {
		super();
		this.ac = ac;
		this.left1 = left1;
		this.center = center;
		this.right1 = right1;
		this.centerGroup = centerGroup;
		this.centerIcon = centerIcon;
		this.location = TucaoApplication.getGloabLocation();
	}

	/**
	 * Sets level and distance from MenuActivity.locationChoice, builds the views, then fetches the
	 * first page on a new thread and reports through messages 1, 2 or 3.
	 */
	public void OnCreate(ViewGroup app_content) {
		// Five labels are matched here, including "区/县" and "省", which the popup does not offer;
		// any other value keeps the defaults level "2" and distance "3000".
		if (MenuActivity.locationChoice.equalsIgnoreCase("周边3公里")) {
			level = "6".trim();
			distance = "3000".trim();
		} else if (MenuActivity.locationChoice.equalsIgnoreCase("区/县")) {
			level = "5".trim();
			distance = "10000".trim();
		} else if (MenuActivity.locationChoice.equalsIgnoreCase("市")) {
			level = "4".trim();
			distance = "50000".trim();

		} else if (MenuActivity.locationChoice.equalsIgnoreCase("省")) {
			level = "3".trim();
			distance = "200000".trim();
		} else if (MenuActivity.locationChoice.equalsIgnoreCase("全国")) {
			level = "2".trim();
			distance = "2500000".trim();

		}
		this.app_content = app_content;

		// initView runs before the fetch thread starts, so listView already exists when message 1
		// binds the adapter.
		initView();
		lat = String.valueOf(location.getLatitude());
		lng = String.valueOf(location.getLongitude());

		mCustomProgressDialog = CustomProgressDialog.createDialog(ac);
		mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
		mCustomProgressDialog.show();
		new Thread() {
			public void run() {
				try {

					aroundNewsInfos.addAll(SystemForTuCaoThird.getInstance()
							.getAroundNewsData(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), lng, lat,
									level, null, String.valueOf(page),
									String.valueOf(size), distance));
					if (aroundNewsInfos.size() > 0)
					{
						Logger.d(TAG, "有数据");
						mHandler.sendEmptyMessage(1);
					}
					else
					{
						Logger.d(TAG, "无数据");
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					Logger.d(TAG, "异常");
					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Message codes: 0 notifies the adapter and finishes a footer pull, 1 builds and binds a new
	 * adapter, 2 shows a no-data toast, 3 shows a network-error toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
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
				adapter = new AroundNewsAdapter(ac, aroundNewsInfos,
						listView);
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
			// Runs after every message and re-enables item clicks that onFooterRefresh turned off.
			if (listView != null) {
				listView.setOnItemClickListener(AroundNewsManager.this);
			}
			if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
				mCustomProgressDialog.dismiss();
			}

            // isStall stays true once set, so the shake dialog check runs after at most one
            // message while that flag holds.
            if(!TucaoApplication.isStall){
                showShakeDialog();
                TucaoApplication.isStall = true;
            }
		}
	};

	@Override
	public void onClick(View v) {
		showWindow(centerGroup);

	}

	/**
	 * After a 1 s delay, fetches the first page on a worker thread; the UI thread then refills
	 * the list (left empty on failure) and message 0 notifies the adapter.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 加载内容
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is reset inside the delayed runnable, so it applies only when the fetch
				// actually starts.
				page = refresh_page;
				new Thread() {
					public void run() {
						final List<AroundNewsInfo> data = new ArrayList<AroundNewsInfo>();
						try {
							data.addAll(SystemForTuCaoThird.getInstance().getAroundNewsData(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), lng, lat,
									level, null, String.valueOf(page),
									String.valueOf(size), distance));
							Logger.d(
									TAG,
									"Acme By John Doe: "
											+ String.valueOf(data.size()));
						} catch (Exception e) {
							mHandler.sendEmptyMessage(3);
							e.printStackTrace();
							Logger.d(TAG, "下拉更新异常");
						}
						// Three steps posted in order to one queue: refill the list, notify the
						// adapter through message 0, then end the header animation.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								aroundNewsInfos.clear();
								aroundNewsInfos.addAll(data);
							}
						});
						mHandler.sendEmptyMessage(0);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// 执行完成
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
		// Item clicks stay off while the next page loads and come back when mHandler handles
		// message 0.
		listView.setOnItemClickListener(null);
		new Thread() {
			public void run() {
				try {
					++page;
					final List<AroundNewsInfo> data = SystemForTuCaoThird.getInstance()
							.getAroundNewsData(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), lng, lat,
									level, null, String.valueOf(page),
									String.valueOf(size), distance);
					// The list the adapter reads grows on the UI thread, just before message 0.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							aroundNewsInfos.addAll(data);
						}
					});
				} catch (Exception e) {
					mHandler.sendEmptyMessage(3);
					Logger.d(TAG, "上拉获取更多异常");
				}
				// Message 0 is sent whether or not the fetch threw, so the footer animation always
				// ends.
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Fallback for DistanceChoose: after 5000 ms, a dialog that is still open is dismissed and a
	 * network-error toast is shown.
	 */
	private void delayCancleDialog() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
					Toast.makeText(ac, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		}, 5000);

	}

    /**
     * Returns early for a casual user or when shake is off; otherwise it fetches nearby users off
     * the UI thread and shows the shake dialog for the first one who is not the current user.
     */
    private void showShakeDialog() {
        if("casual".equalsIgnoreCase(TucaoApplication.getCasualTlag()))return;
        if(!TucaoApplication.shakeSetting)return;
        Location location = TucaoApplication.getGloabLocation();
        final String lat = String.valueOf(location.getLatitude());
        final String lng = String.valueOf(location.getLongitude());

        new Thread(new Runnable() {

            @Override
            public void run() {
                List<AroundInfo> aroundDatas;
                try {
                    // Queries a fixed set of arguments around the current global location; an
                    // exception or an empty result ends the thread without any dialog.
                    aroundDatas = SystemForTuCao.getInstance().getAroundData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "500", lat, lng, "1", "10");
                } catch (Exception e) {
                    Logger.w(TAG, e.toString());
                    return;
                }

                if (aroundDatas == null || aroundDatas.size() == 0) {
                    return;
                }
                int count = 0;
                setDate(aroundDatas, count);
                String userId = TucaoApplication.getUserId_2();
                if (userId == null || receiveId == null)return;
                // 跳过当前用户自己
                while (userId.equalsIgnoreCase(receiveId)) {
                    if (count + 1 >= aroundDatas.size()) {
                        return;
                    }
                    count++;
                    setDate(aroundDatas, count);
                }
                mHandler.post(new Runnable(){

                    @Override
                    public void run() {
                        Shake.showShakeDialog(ac,receiveName,receiveId);
                    }

                });


            }

        }).start();
    }

    /**
     * Copies the id and display name of entry counter into receiveId and receiveName; a null entry
     * leaves both as they were.
     */
    private void setDate(List<AroundInfo> aroundDatas, int counter){
        AroundInfo aroundInfo = aroundDatas.get(counter);
        if (aroundInfo != null) {
            receiveId = aroundInfo.getUserId();
            receiveName = aroundInfo.getNickName();
            // A blank, "null" or "邻友" nickname becomes "邻友_" plus the id, so user 42 is shown as
            // "邻友_42".
            if(receiveName == null || "".equalsIgnoreCase(receiveName) || "null".equalsIgnoreCase(receiveName) || "邻友".equalsIgnoreCase(receiveName)){
                receiveName = "邻友" + "_" + aroundInfo.getUserId();
            }
        }
    }
}
