/*
 * Runs the user's own space screen inside a host activity: it inflates a list with a profile
 * header, loads the space info and diary list on a background thread, and switches to collected
 * items when right2 is tapped. Background threads store results in the fields mySpaceInfo,
 * diaryInfos and collectListInfos, then post integer codes to mHandler, which updates views on the
 * UI thread. Code 0 closes the progress dialog, 1 fills the header and diary adapter, 2 builds the
 * collect adapter, and 3 and 4 refresh adapters after paging. btn_type records which list is
 * showing and steers pull refresh, load more and item clicks. OnCreate must run before any
 * listener fires, since it builds every view the handler touches.
 */
package alrerex.spit.com.cn.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import alrerex.spit.com.cn.activity.AttentionAcrivity;
import alrerex.spit.com.cn.activity.FanActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.RegisterDataActivity;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.activity.TucaoItemActivity;
import alrerex.spit.com.cn.adapter.CollectSapceAdapter;
import alrerex.spit.com.cn.adapter.HisSapceAdapter;
import alrerex.spit.com.cn.entity.CollectListInfo;
import alrerex.spit.com.cn.entity.DiaryInfo;
import alrerex.spit.com.cn.entity.MySpaceInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.FileUtils;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;
import alrerex.spit.com.cn.view.pull.PullToRefreshView.OnFooterRefreshListener;
import alrerex.spit.com.cn.view.pull.PullToRefreshView.OnHeaderRefreshListener;

/**
 * Silences lint for the anonymous Handler subclass below, which binds to the looper of the thread
 * that constructs this manager, so that thread must have one (normally the UI thread).
 */
@SuppressLint("HandlerLeak")
public class SpaceManager extends BaseMangager implements OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener, OnItemClickListener {
	private static String TAG = SpaceManager.class.getSimpleName();

	private Activity ac;

	private View left;
	private TextView center;
	private View right1;
	private View right2;

	private LayoutInflater inflater;
	private ViewGroup root;

	private ViewGroup header;
	private LinearLayout attentionRoot;
	private TextView location;
	private ImageView sex;
	private ImageView headerIcon;
	private TextView attention, nickname, fan;
	private LinearLayout fanRoot;

	private CustomProgressDialog mCustomProgressDialog;

	private MySpaceInfo mySpaceInfo;

	private List<DiaryInfo> diaryInfos;

	private List<CollectListInfo> collectListInfos;

	private HisSapceAdapter adapter;

	private CollectSapceAdapter collectAdapter;

	private ListView listview;

	private PullToRefreshView pullToRefreshView;

	private static final String PUBLISH = "publish";

	private static final String COLLECT = "collect";

	private static final String BOY = "1";

	/**
	 * Which list is showing, PUBLISH or COLLECT; only the two title-bar buttons set it, and
	 * refresh, load-more and item clicks read it.
	 */
	private String btn_type = PUBLISH;

	/**
	 * Last diary page loaded; message 1 resets it to refresh_page, and load-more raises it before
	 * each request.
	 */
	private int page_publish = 1;

	/**
	 * Last collect page loaded, kept by the same rules as page_publish but reset by message 2.
	 */
	private int page = 1;

	/**
	 * Page size sent with every request except the collect button's, which sends a fixed "20".
	 */
	private int size = 20;

	/**
	 * Never changed in this class; it is the page every full reload requests and the value both
	 * counters return to.
	 */
	private int refresh_page = 1;

	/**
	 * Written by the avatar download thread and read by the runnable it posts to mHandler.
	 */
	Bitmap bitmap;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mCustomProgressDialog.dismiss();
				break;
			case 1:
				// 头像处理
				try {
					// Only a non-empty avatar URL is fetched; any cached file for it is deleted
					// first, and the download runs on a new thread because this handler runs on
					// the UI thread.
					if (null != mySpaceInfo.getUserHead() && !"".equals(mySpaceInfo.getUserHead())) {

						deletLocalUserHead(mySpaceInfo.getUserHead());

						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									bitmap = Util.returnBitMap(mySpaceInfo.getUserHead());
								} catch (IOException e) {
									bitmap = null;
									e.printStackTrace();
								}
								// Both outcomes are posted back to mHandler because views may only
								// be touched on the UI thread; a null or failed download shows the
								// default image.
								if (null == bitmap) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											headerIcon.setImageResource(R.drawable.default_image);
										}

									});
								} else {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											headerIcon.setImageBitmap(bitmap);
										}
									});
								}
							}
						}).start();

						Logger.d(TAG, "UserHeadUrl=" + mySpaceInfo.getUserHead());
					} else {
						headerIcon.setImageResource(R.drawable.default_image);
					}
				} catch (Exception e) {
					headerIcon.setImageResource(R.drawable.default_image);
					e.printStackTrace();
				}

				// Only a sex value equal to "1" shows the male icon; anything else, null included,
				// shows the female one.
				if (mySpaceInfo.getSex() == BOY || "1".equals(mySpaceInfo.getSex())) {
					sex.setImageResource(R.drawable.nan);
				} else {
					sex.setImageResource(R.drawable.nv);
				}
				String address = TucaoApplication.getAddress();
				// The length check keeps substring(3) in range; an address of exactly 3 characters
				// gives an empty label.
				if (null != mySpaceInfo.getLastLocation() && !"".equals(mySpaceInfo.getLastLocation()) && address.length() >= 3) {
					// The text comes from the application's address minus its first 3 characters,
					// not from lastLocation. A device without an address shows the line below.
					location.setText(address.substring(3));
				} else {
					location.setText("此邻友来自于外星球");
				}

				nickname.setText(Util.NickNotIsNull(mySpaceInfo.getNickName(), TucaoApplication.getUserId_2()));
				attention.setText(mySpaceInfo.getAttnCount());
				fan.setText(mySpaceInfo.getFansCount());
				// A reload always replaces the diary list and adapter and puts page_publish back
				// to the first page, so later load-more calls append to this new list.
				diaryInfos = mySpaceInfo.getDiaryInfos();
				page_publish = refresh_page;
				adapter = new HisSapceAdapter(ac, diaryInfos, false);
				listview.setAdapter(adapter);
				mCustomProgressDialog.dismiss();
				break;
			case 2:
				page = refresh_page;
				// A fresh adapter is built over the just-loaded list each time; load-more then
				// appends to that same list object.
				collectAdapter = new CollectSapceAdapter(ac, collectListInfos, listview);
				listview.setAdapter(collectAdapter);
				mCustomProgressDialog.dismiss();
				break;
			// Case 3 has no break and falls through to case 4, so a collect page also notifies the
			// diary adapter when one exists.
			case 3:
				if (null != collectAdapter)
					collectAdapter.notifyDataSetChanged();
			case 4:
				if (null != adapter)
					adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Keeps the host activity and the title-bar views; right1 and right2 must be ImageViews, as
	 * later code casts them. Nothing is inflated until OnCreate.
	 */
	public SpaceManager(Activity ac, View left, TextView center, View right1, View right2) {

		this.ac = ac;
		this.left = left;
		this.center = center;
		this.right1 = right1;
		this.right2 = right2;
		this.inflater = LayoutInflater.from(ac);
	}

	/**
	 * Order matters: fitOnScreen and setListener use views that initView finds, and initData's
	 * handler messages fill them.
	 */
	public void OnCreate(ViewGroup app_content) {
		initView(app_content);
		fitOnScreen();
		initData();
		setListener();
	}

	@Override
	public void onDestory() {
		super.onDestory();
		((ImageView) right1).setImageResource(R.drawable.tucao_publish_bg_drawable);
		System.gc();
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Inflates space_layout straight into app_content and adds the profile header to the list
	 * before any adapter is set, which is why item positions are later offset by one.
	 */
	private void initView(ViewGroup app_content) {
		((ImageView) right1).setImageResource(R.drawable.list);
		((ImageView) right2).setImageResource(R.drawable.shoucang_press);
		root = (ViewGroup) inflater.inflate(R.layout.space_layout, app_content);

		root.findViewById(R.id.top).setVisibility(View.GONE);

		pullToRefreshView = (PullToRefreshView) root.findViewById(R.id.pull_refresh_view);
		listview = (ListView) pullToRefreshView.findViewById(R.id.list);
		listview.setSelector(R.drawable.list_item_select);
		// header
		header = (ViewGroup) inflater.inflate(R.layout.space_header, null);

		// inJustDecodeBounds decodes only the picture's size, no pixels, and its outHeight and
		// outWidth go to ImageUtils.getViewHeight for the header height.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(ac.getResources(), R.drawable.tucao_top_pic, options);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ImageUtils.getViewHeight(options.outHeight, options.outWidth)));

		listview.addHeaderView(header);
		headerIcon = (ImageView) header.findViewById(R.id.icon);
		// The avatar is 1.5 times iconSize in integer maths: an iconSize of 60 gives 60 * 3 / 2 =
		// 90 pixels per side.
		headerIcon.getLayoutParams().height = TucaoApplication.iconSize * 3 / 2;
		headerIcon.getLayoutParams().width = TucaoApplication.iconSize * 3 / 2;
		headerIcon.setImageResource(R.drawable.default_image);
		sex = (ImageView) header.findViewById(R.id.sex);
		location = (TextView) header.findViewById(R.id.location);
		attentionRoot = (LinearLayout) header.findViewById(R.id.attention_root);
		attention = (TextView) header.findViewById(R.id.attention);
		nickname = (TextView) header.findViewById(R.id.nickname);
		fan = (TextView) header.findViewById(R.id.fan);
		fanRoot = (LinearLayout) header.findViewById(R.id.fan_root);

		// Tells the registered listener that the views now exist; without one it only logs.
		if (null != onCreateFinishListener)
			onCreateFinishListener.onCreateFinish();
		else
			Logger.d(TAG, "onCreateFinishListener==null");
	}

	private void fitOnScreen() {
		// Resizes only the sex icon's layout params, passing the nan drawable's picture size to
		// ImageUtils.setSize with 25 and true.
		ImageUtils.setSize(sex.getLayoutParams(), ImageUtils.getPicSize(ac.getResources(), R.drawable.nan), 25, true);
	}

	private void initData() {
		// Shows the dialog on the calling thread, then fetches page refresh_page of size items.
		// Only response code "000000" leads to message 1; any other code or an exception sends 0,
		// which just closes the dialog and leaves the header as it was.
		loading();
		new Thread() {

			@Override
			public void run() {
				try {
					mySpaceInfo = SystemForTuCaoSecond.getInstance().getMySpaceInfo(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), false, String.valueOf(refresh_page),
							String.valueOf(size));
					if (mySpaceInfo.getRspCode() == "000000" || "000000".equals(mySpaceInfo.getRspCode())) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();

	}

	private void setListener() {
		// Giving the header its own click listener makes it take its own taps, so they don't reach
		// onItemClick as position 0, where index position - 1 would be -1.
		header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// right1 shows the published list: the icons swap to mark it active and initData runs a
		// full reload.
		right1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImageView) right1).setImageResource(R.drawable.list);
				((ImageView) right2).setImageResource(R.drawable.shoucang_press);
				btn_type = PUBLISH;
				initData();
			}
		});
		// right2 shows collected items, with the icons swapped the other way.
		right2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImageView) right1).setImageResource(R.drawable.list_press);
				((ImageView) right2).setImageResource(R.drawable.shoucang);
				btn_type = COLLECT;
				loading();
				new Thread() {
					@Override
					public void run() {
						try {
							// The collect tab always reloads page "1" with 20 items; message 2 puts
							// the page counter back to the first page.
							collectListInfos = SystemForTuCao.getInstance().getUserCollectListData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "1", "20",
									"COLLECT");
							mHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(0);
						}
					}
				}.start();
			}
		});
		// Pull gestures and the item, avatar, follow and fan taps all come back to this object's
		// callbacks below.
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listview.setOnItemClickListener(this);
		headerIcon.setOnClickListener(this);
		attentionRoot.setOnClickListener(this);
		fanRoot.setOnClickListener(this);
	}

	/**
	 * Pull-down reloads and pull-up appends, in both cases for whichever list btn_type names.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshData(btn_type);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadMoreData(btn_type);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		// Opens RegisterDataActivity with the current mySpaceInfo as an extra; before the first
		// load succeeds that extra is null.
		case R.id.icon:
			mIntent = new Intent();
			mIntent.putExtra("mySpaceInfo", mySpaceInfo);
			mIntent.setClass(ac, RegisterDataActivity.class);
			ac.startActivity(mIntent);
			break;

		case R.id.fan_root:
			// The fan and follow lists both open with the logged-in user's id as "userId".
			Intent intent = new Intent(ac, FanActivity.class);
			intent.putExtra("userId", TucaoApplication.getUserId_2());
			ac.startActivity(intent);
			break;
		case R.id.attention_root:
			intent = new Intent(ac, AttentionAcrivity.class);
			intent.putExtra("userId", TucaoApplication.getUserId_2());
			ac.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the host activity's intent, then adds the tapped entry's id as "broId". Position
		// counts the header view, so position 3 maps to index 2 of the list in use.
		Intent intent = new Intent(ac.getIntent());
		if (btn_type == PUBLISH || PUBLISH.equals(btn_type)) {
			intent.putExtra("broId", diaryInfos.get(position - 1).getLinkId());
		} else if (btn_type == COLLECT || COLLECT.equals(btn_type)) {
			intent.putExtra("broId", collectListInfos.get(position - 1).getId());
		}
		intent.setClass(ac, TucaoItemActivity.class);
		ac.startActivity(intent);
	}

	private void loading() {
		// Each call creates and shows a new dialog and overwrites this field, so the handler's
		// dismiss closes only the latest one.
		mCustomProgressDialog = CustomProgressDialog.createDialog(ac);
		mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
		mCustomProgressDialog.show();
	}

	/**
	 * 刷新数据
	 */
	private void refreshData(final String type) {
		// Runs on the refresh view's thread after 1000 ms; the loads themselves run on background
		// threads. It always ends the header refresh, so the pull indicator resets even on error.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (type == PUBLISH || PUBLISH.equals(type)) {
					initData();
				} else if (type == COLLECT || COLLECT.equals(type)) {
					loading();
					new Thread() {
						@Override
						public void run() {
							try {
								// A new list, as the collect button loads it: message 2 builds the
								// adapter over it.
								collectListInfos = SystemForTuCao.getInstance().getUserCollectListData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
										String.valueOf(refresh_page), String.valueOf(size), "COLLECT");
								mHandler.sendEmptyMessage(2);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(0);
							}
						}
					}.start();
				}
				// Runs right after the load thread starts, so the indicator resets before the data
				// arrives.
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 加载更多
	 */
	private void loadMoreData(final String type) {
		// Same 1000 ms delay as the header refresh, then the load runs on a background thread. The
		// footer refresh is always completed at the end.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						if (type == PUBLISH || PUBLISH.equals(type)) {
							// The counter goes up before the request and isn't lowered if it
							// fails; after a reload sets it to 1, the first pull asks for page 2.
							page_publish++;
							try {
								mySpaceInfo = SystemForTuCaoSecond.getInstance().getMySpaceInfo(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), false,
										String.valueOf(page_publish), String.valueOf(size));
								// New diary entries are appended, on the UI thread, to the list the
								// adapter already holds, and message 4 only notifies it.
								final List<DiaryInfo> data = mySpaceInfo.getDiaryInfos();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (diaryInfos != null && data != null) {
											diaryInfos.addAll(data);
										}
									}
								});
								// The append runnable and this message go through the same queue
								// in order, so the notify comes after the list has grown.
								mHandler.sendEmptyMessage(4);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (type == COLLECT || COLLECT.equals(type)) {
							try {
								// Same counter rule as the diary branch; message 3 notifies the
								// collect adapter and, by fall-through, the diary adapter.
								page++;
								final List<CollectListInfo> data = SystemForTuCao.getInstance().getUserCollectListData(TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
										String.valueOf(page), String.valueOf(size), "COLLECT");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (collectListInfos != null) {
											collectListInfos.addAll(data);
										}
									}
								});
								mHandler.sendEmptyMessage(3);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Posted so the view is touched on the UI thread, after the append
						// runnables queued above.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								pullToRefreshView.onFooterRefreshComplete();
							}
						});
					}
				}.start();
			}
		}, 1000);
	}

	/**
	 * Builds the cache path from the app image folder, the name AsyncImageLoader.splitUrl gives
	 * for the URL, and ".jpg"; any exception while building it ends the call quietly. A successful
	 * delete sets TucaoApplication.headHashChange to false, while a missing file or failed delete
	 * is only logged; null or empty input does nothing.
	 */
	public static void deletLocalUserHead(String localHead) {
		if (null != localHead && !"".equalsIgnoreCase(localHead)) {
			File file;
			try {
				file = new File(FileUtils.getAppImageFolder() + File.separator + AsyncImageLoader.splitUrl(localHead) + ".jpg");
			} catch (Exception e) {
				return;
			}
			if (file.exists()) {
				if (file.delete()) {
					TucaoApplication.headHashChange = false;
					Logger.d(TAG, "文件删除成功");
				} else
					Logger.d(TAG, "文件删除失败");
			} else
				Logger.d(TAG, "文件不存在");
		}
	}
}
