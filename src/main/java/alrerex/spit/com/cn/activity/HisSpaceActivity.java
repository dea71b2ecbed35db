/*
 * Shows another user's profile screen. The top is a header with avatar, sex, location, nickname
 * and follow and fan counts, and below it is a pull-to-refresh list of that user's diary entries.
 * onCreate builds and sizes the views, then initData fetches the profile on a worker thread and
 * hands the result to mHandler, which fills the header and list on the main thread. Pull-down
 * reloads page 1 through RefreshAsynTask, and pull-up fetches the next page in MoreData. The two
 * header icons swap the list to the user's publish or collect list. The top-right menu follows or
 * unfollows, opens a private message or starts a shake, and after a follow change refetches the
 * profile and resends message 0.
 */
package alrerex.spit.com.cn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.adapter.CollectSapceAdapter;
import alrerex.spit.com.cn.adapter.GroupAdapter;
import alrerex.spit.com.cn.adapter.HisSapceAdapter;
import alrerex.spit.com.cn.entity.CollectListInfo;
import alrerex.spit.com.cn.entity.DiaryInfo;
import alrerex.spit.com.cn.entity.MySpaceInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.shake.Shake;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.DialogUtil;
import alrerex.spit.com.cn.util.FileUtils;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.view.MyCustomListView;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;

/**
 * The activity is its own click listener for the top bar and header count areas, its own pull
 * listener for both ends of the list, and its own item-click listener for the list.
 */
public class HisSpaceActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	TextView center;
	ViewGroup root;
	ViewGroup top;

	// 头部内容
	ViewGroup header;
	ImageView headerIcon;
	TextView nickname;
	ImageView sex;
	TextView location;
	TextView attention;
	TextView fan;
	Bitmap headBitmap;
	/**
	 * Written by the avatar download thread and read by the Runnable it posts. Because it is a
	 * shared field, the posted Runnable sets whatever bitmap holds when it runs.
	 */
	Bitmap bitmap;

	/**
	 * Created only by message 0. Message 1 calls it directly, and message 4 checks it for null
	 * first.
	 */
	private HisSapceAdapter hisSapceAdapter;
	PullToRefreshView pullToRefreshView;
	ListView listview;
	// 空间动态列表
	List<DiaryInfo> diaryInfos;

	/**
	 * The menu list, its labels and the popup are all rebuilt on every showWindow call, so these
	 * fields point at the newest menu.
	 */
	private List<String> titleGroups;
	private MyCustomListView titleTypeList;
	private PopupWindow popupWindow;
	CollectSapceAdapter collectAdapter;
	/**
	 * Written by the worker threads started from topRight1 and topRight2, and read by message 2 on
	 * the main thread.
	 */
	private List<CollectListInfo> collectListInfos;
	/**
	 * Label of the first menu row. Message 0 sets it from the relation code, and follow or
	 * unfollow results overwrite it. Menu row 0 compares it with "+关注" to choose between follow
	 * and unfollow.
	 */
	String attentionText = "加关注";

	/**
	 * Replaced by initData, by the refresh task on success, by MoreData, and by the follow
	 * threads. The handler reads whichever value is current when a message arrives.
	 */
	private MySpaceInfo mySpaceInfo;
	/**
	 * Points at the dialog made by the most recent loading() call, because each call creates a new
	 * one.
	 */
	private CustomProgressDialog mCustomProgressDialog;

	/**
	 * Message codes handled on the main thread. 0 rebuilds the header and installs a new adapter
	 * over the fetched diary list. 1 refreshes the header and appends to the existing list. 2
	 * shows the collect or publish list. 3 reports no data. 4 appends the page in msg.obj and
	 * notifies the adapter. Codes 0 to 3 dismiss the dialog from the latest loading() call, so
	 * that dialog must exist before they arrive.
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, so this is where every view update from the worker threads
		// happens.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// A non-empty avatar URL first removes the cached file for that URL, then
					// downloads the image with Util.returnBitMap on a separate thread. Network
					// access stays off the main thread, and the result is posted back because
					// views may only be changed on the main thread.
					if (mySpaceInfo.getUserHead() != null
							&& !"".equals(mySpaceInfo.getUserHead())) {
							deletLocalUserHead(mySpaceInfo.getUserHead());
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Reset to null so that a failed download posts nothing and
									// leaves the current icon in place.
									bitmap = null;
									try {
										bitmap = Util.returnBitMap(mySpaceInfo
												.getUserHead());
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (bitmap != null) {
										mHandler.post(new Runnable() {

											@Override
											public void run() {
												headerIcon
														.setImageBitmap(bitmap);
											}
										});
									}
								}
							}).start();
					} else {
						headerIcon.setImageResource(R.drawable.default_image);
					}
					// Sex code "1" is matched both by reference and by equals and picks the male
					// icon. Any other value, null included, picks the female icon.
					if (mySpaceInfo.getSex() == BOY
							|| BOY.equals(mySpaceInfo.getSex())) {
						sex.setImageResource(R.drawable.nan);
					} else {
						sex.setImageResource(R.drawable.nv);
					}
					// A null or empty location shows fixed fallback text instead.
					if (mySpaceInfo.getLastLocation() != null
							&& !"".equals(mySpaceInfo.getLastLocation())) {
						location.setText(mySpaceInfo.getLastLocation());
					} else {
						location.setText("此邻友来自于外星球");
					}
					if (mySpaceInfo.getNickName() != null
							&& !"".equals(mySpaceInfo.getNickName())) {
						// A nickname equal to the default name, ignoring case, is shown with "_"
						// and the friend id appended. For example, friendId "1024" gives
						// "邻友_1024". Other non-empty names go through Util.NickNotIsNull together
						// with friendId.
						if ("邻友".equalsIgnoreCase(mySpaceInfo.getNickName())) {
							nickname.setText("邻友" + "_" + friendId);
						} else {
							nickname.setText(Util.NickNotIsNull(mySpaceInfo.getNickName(), friendId));
						}

					} else {
						nickname.setText("此邻友没昵称");
					}
					Logger.d(TAG, "mySpaceInfo.getRelation()="
							+ mySpaceInfo.getRelation());
					// Relation "1" or "3" gives the unfollow label, and any other value gives
					// "+关注". Only the label changes here; showWindow reads it the next time the
					// menu opens.
					if ("1".equalsIgnoreCase(mySpaceInfo.getRelation())
							|| "3".equalsIgnoreCase(mySpaceInfo.getRelation())) {
						attentionText = "移除关注";
						Logger.d(TAG, "移除关注");
					} else {
						attentionText = "+关注";
						Logger.d(TAG, "+关注");
					}

					attention.setText(mySpaceInfo.getAttnCount());
					fan.setText(mySpaceInfo.getFansCount());
					// 动态
					diaryInfos = mySpaceInfo.getDiaryInfos();
					page = 1;
					hisSapceAdapter = new HisSapceAdapter(
							getApplicationContext(), diaryInfos, true);
					listview.setAdapter(hisSapceAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mCustomProgressDialog.dismiss();
				}
				break;
			// Fills the header the same way as message 0, except that any non-default nickname is
			// shown as is. The fetched entries are appended to the current list instead of
			// replacing it, so this needs the adapter that message 0 created.
			case 1:
				try {
					if (mySpaceInfo.getUserHead() != null
							&& !"".equals(mySpaceInfo.getUserHead())) {
							deletLocalUserHead(mySpaceInfo.getUserHead());
							new Thread(new Runnable() {

								@Override
								public void run() {
									bitmap = null;
									try {
										bitmap = Util.returnBitMap(mySpaceInfo
												.getUserHead());
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (bitmap != null) {
										mHandler.post(new Runnable() {

											@Override
											public void run() {
												headerIcon
														.setImageBitmap(bitmap);
											}
										});
									}
								}
							}).start();
					} else {
						headerIcon.setImageResource(R.drawable.default_image);
					}
					if (mySpaceInfo.getSex() == BOY
							|| BOY.equals(mySpaceInfo.getSex())) {
						sex.setImageResource(R.drawable.nan);
					} else {
						sex.setImageResource(R.drawable.nv);
					}
					if (mySpaceInfo.getLastLocation() != null
							&& !"".equals(mySpaceInfo.getLastLocation())) {
						location.setText(mySpaceInfo.getLastLocation());
					} else {
						location.setText("此邻友来自于外星球");
					}
					if (mySpaceInfo.getNickName() != null
							&& !"".equals(mySpaceInfo.getNickName())) {
						if ("邻友".equalsIgnoreCase(mySpaceInfo.getNickName())) {
							nickname.setText("邻友" + "_" + friendId);
						} else {
							nickname.setText(mySpaceInfo.getNickName());
						}

					} else {
						nickname.setText("此邻友没昵称");
					}
					attention.setText(mySpaceInfo.getAttnCount());
					fan.setText(mySpaceInfo.getFansCount());
					// 动态
					if (diaryInfos != null) {
						diaryInfos.addAll(mySpaceInfo.getDiaryInfos());
					}
					hisSapceAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mCustomProgressDialog.dismiss();
				}

				break;
			// Swaps the list to a CollectSapceAdapter over the publish or collect list. The header
			// stays because it was added to the ListView itself, not to an adapter.
			case 2:

				collectAdapter = new CollectSapceAdapter(getApplicationContext(),
						collectListInfos, listview);
				listview.setAdapter(collectAdapter);
				mCustomProgressDialog.dismiss();
				break;
			// Sent when the fetch threw, returned null, or returned a non-success code.
			case 3:
				mCustomProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
				break;
			// msg.obj is the page list sent by MoreData. The message is ignored until message 0
			// has created the diary adapter.
			case 4:
				if (hisSapceAdapter != null) {
					diaryInfos.addAll((List<DiaryInfo>) msg.obj);
					hisSapceAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	LinearLayout attentionRoot;
	LinearLayout fanRoot;
	ImageView left1;
	ImageView right1;

	/**
	 * Two toggle icons in the header's bottom bar that switch between the publish list and the
	 * collect list.
	 */
	ImageView topRight1;
	ImageView topRight2;

	private View view;

	/**
	 * One-based page number for the diary list. Message 0 and the refresh task set it to 1, and
	 * MoreData raises it before each request.
	 */
	private int page = 1;
	/**
	 * Page size for refresh and load-more. initData and the follow threads call the overload that
	 * takes no page arguments.
	 */
	private int size = 10;

	private static final String TAG = HisSpaceActivity.class.getSimpleName();
	/**
	 * The user whose profile is shown, taken from the "user" extra. It goes into every request and
	 * is compared with the logged-in user's id.
	 */
	private String friendId;
	private static final String BOY = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters. friendId must be read before initView, because
		// initView calls equalsIgnoreCase on it, so the intent must carry a non-null "user" extra.
		// initView must run before fitOnScreen and setListener, which use the fields it assigns.
		// initData runs last, once the views and listeners exist.
		super.onCreate(savedInstanceState);
		friendId = getIntent().getExtras().getString("user");
		Logger.d(TAG, "friendId=" + friendId);
		System.out.println("====>" + friendId);
		setContentView(R.layout.space_layout);
		initView();
		fitOnScreen();
		setListener();
		entranceAnimation();
		
		initData();
		
	}

	private void initView() {
		left1 = (ImageView) findViewById(R.id.left_1);
		right1 = (ImageView) findViewById(R.id.right_1);
		right1.setVisibility(View.VISIBLE);
		right1.setImageResource(R.drawable.his_space_top_right_drawable);
		center = (TextView) findViewById(R.id.center);
		// The title reads as the user's own profile when friendId matches the logged-in id,
		// ignoring case.
		if (friendId.equalsIgnoreCase(TucaoApplication.getUserId_2())) {
			center.setText("我的空间");
		} else {
			center.setText("TA的空间");
		}

		top = (ViewGroup) findViewById(R.id.top);
		root = (ViewGroup) findViewById(R.id.root);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listview = (ListView) pullToRefreshView.findViewById(R.id.list);
		// Inflated once and added as a list header, so list position 0 is this header and data
		// rows start at position 1.
		header = (ViewGroup) inflater.inflate(R.layout.space_header, null);
		headBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.tucao_top_pic);
		// Decoding with inJustDecodeBounds reads only the picture's size without loading its
		// pixels. ImageUtils.getViewHeight then turns that size into the height of the header's
		// top area.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(),
				R.drawable.tucao_top_pic, options);
		View headerTop = header.findViewById(R.id.top);
		headerTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				ImageUtils.getViewHeight(options.outHeight, options.outWidth)));

		View headerBottom = header.findViewById(R.id.bottom);
		// The bottom bar is made visible while its icons are looked up and sized, then hidden
		// again at the end of initView.
		headerBottom.setVisibility(View.VISIBLE);
		// Looked up inside headerBottom, so this is a different view from right1 in the top bar
		// even though both use the right_1 id.
		topRight1 = (ImageView) headerBottom.findViewById(R.id.right_1);
		topRight1.getLayoutParams().height = TucaoApplication.iconSize;
		topRight1.getLayoutParams().width = TucaoApplication.iconSize;

		topRight2 = (ImageView) headerBottom.findViewById(R.id.right_2);
		topRight2.getLayoutParams().height = TucaoApplication.iconSize;
		topRight2.getLayoutParams().width = TucaoApplication.iconSize;

		listview.addHeaderView(header);
		headerIcon = (ImageView) header.findViewById(R.id.icon);
		headerIcon.setImageResource(R.drawable.default_image);
		sex = (ImageView) header.findViewById(R.id.sex);
		sex.setImageResource(R.drawable.nan);
		location = (TextView) header.findViewById(R.id.location);
		attention = (TextView) header.findViewById(R.id.attention);
		nickname = (TextView) header.findViewById(R.id.nickname);
		fan = (TextView) header.findViewById(R.id.fan);
		fanRoot = (LinearLayout) header.findViewById(R.id.fan_root);
		attentionRoot = (LinearLayout) header.findViewById(R.id.attention_root);
		headerBottom.setVisibility(View.GONE);
	}

	private void fitOnScreen() {
		// Top bar height is its padding plus one icon size. For example, iconSize 48 with 8 px of
		// padding above and below gives 64.
		int size = TucaoApplication.iconSize;
		left1.getLayoutParams().height = size;
		left1.getLayoutParams().width = size;
		center.getLayoutParams().height = size;

		RelativeLayout.LayoutParams appToplp = (RelativeLayout.LayoutParams) top
				.getLayoutParams();
		appToplp.height = top.getPaddingTop() + size + top.getPaddingBottom();

		// The avatar is 1.5 icons square, using integer arithmetic: 48 gives 72, and 45 gives 67.
		headerIcon.getLayoutParams().height = TucaoApplication.iconSize * 3 / 2;
		headerIcon.getLayoutParams().width = TucaoApplication.iconSize * 3 / 2;

		ImageUtils.setSize(sex.getLayoutParams(),
				ImageUtils.getPicSize(getResources(), R.drawable.nan), 25, true);
	}

	private void setListener() {
		// Gives the header a click listener that does nothing.
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		left1.setOnClickListener(this);
		// Whatever this check decides, right1 gets the activity as its listener again further
		// down, so the casual-flag check inside onClick is what guards the menu.
		if (!"casual".equalsIgnoreCase(TucaoApplication.getCasualTlag())) {
			right1.setOnClickListener(this);
		}
		// 数据动作
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		topRight1.setImageResource(R.drawable.list);
		topRight2.setImageResource(R.drawable.shoucang_press);

		// Shows the publish list, page "1" with size "20". loading() comes first so that message 2
		// has a dialog to dismiss. If the request throws, the error is only logged.
		topRight1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topRight1.setImageResource(R.drawable.list);
				topRight2.setImageResource(R.drawable.shoucang_press);
				loading();
				new Thread() {
					public void run() {
						try {

							collectListInfos = SystemForTuCaoSecond
									.getInstance().getHisColOrPubList(
											"/lxproj/friend/broPublishlist.do",
											friendId, "1", "20");
							mHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							Logger.d(TAG, e.toString());
						}
					};
				}.start();

			}
		});
		// Same flow as the publish icon, but it requests the collect list and swaps which icon
		// looks pressed.
		topRight2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topRight1.setImageResource(R.drawable.list_press);
				topRight2.setImageResource(R.drawable.shoucang);
				loading();
				new Thread() {
					public void run() {
						try {
							collectListInfos = SystemForTuCaoSecond
									.getInstance().getHisColOrPubList(
											"/lxproj/friend/broCollectlist.do",
											friendId, "1", "20");
							mHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							Logger.d(TAG, e.toString());
						}
					};
				}.start();

			}
		});

		attentionRoot.setOnClickListener(this);
		fanRoot.setOnClickListener(this);
		right1.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Replaced in the two branches that start an activity; the other branches never use it.
		Intent intent = new Intent();
		switch (id) {
		case R.id.fan_root:
			intent = new Intent(getApplicationContext(), FanActivity.class);
			intent.putExtra("userId", friendId);
			startActivity(intent);
			break;
		case R.id.attention_root:
			intent = new Intent(getApplicationContext(),
					AttentionAcrivity.class);
			intent.putExtra("userId", friendId);
			startActivity(intent);
			break;
		case R.id.right_1:
			// Any non-null casual flag, whatever its value, shows the login prompt instead of the
			// menu.
			if (TucaoApplication.getCasualTlag() != null) {
				DialogUtil.showLoginDialog(this, "未登录不能关注TA，去登录么?");
			} else {
				showWindow(right1);
			}
			break;
		case R.id.left_1:
			// Slides the whole screen one width to the right over 300 ms. finish() waits for the
			// animation's end callback, so the screen closes only after the slide completes.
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
		default:
			break;
		}
	}

	private void showWindow(View parent) {
		// The first row is built from the current attentionText, so it always shows the follow
		// state as of the last update.
		view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.top_menu, null);

		titleTypeList = (MyCustomListView) view.findViewById(R.id.titel_list);
		titleTypeList.setMode(MyCustomListView.ROUND_BOTTOM);
		titleGroups = new ArrayList<String>();
		titleGroups.add(attentionText);
		titleGroups.add("私信");
		titleGroups.add("振TA");
		GroupAdapter groupAdapter = new GroupAdapter(getApplicationContext(),
				titleGroups);
		titleTypeList.setAdapter(groupAdapter);

		popupWindow = new PopupWindow(getApplicationContext());

		popupWindow.setContentView(view);
		// The popup is one third of the screen wide and dropped below the top bar, pushed near the
		// right edge. For example, width 1080 gives a 360-wide popup at x offset 1080 - 360 - 20 =
		// 700.
		popupWindow.setWidth(TucaoApplication.width / 3);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		// Being focusable and outside-touchable with a background set lets a touch outside the
		// popup close it.
		popupWindow.setFocusable(true); 
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(top, TucaoApplication.width
				- TucaoApplication.width / 3 - 20, 0);
		
		// Rows get a click handler only when the casual flag is not "casual"; otherwise tapping
		// them does nothing.
		if (!"casual".equalsIgnoreCase(TucaoApplication.getCasualTlag())) {
			titleTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					Logger.d(TAG, "position=" + position);
					switch (position) {
					// 关注
					case 0:
						// Only the exact label "+关注" sends "attend". Every other label sends
						// "cancel", including the "移除关注 " form with a trailing space that the
						// follow result sets.
						if ("+关注".equalsIgnoreCase(attentionText)) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										PublishInfo publishInfo = SystemForTuCaoSecond
												.getInstance().AttendFriends(
														TucaoApplication
																.getUserId_2(),
														TucaoApplication
																.getUserKey(),
														friendId, "attend");
										if (publishInfo != null) {
											Logger.d(TAG,
													"publishInfo.getRspCode(="
															+ publishInfo
																	.getRspCode()
															+ ",publishInfo.getRspMsg="
															+ publishInfo
																	.getRspMsg());
										} else {
											Logger.d(TAG, "publishInfo==null");
										}
										// "000000" and "200014" both count as success. The
										// response message then chooses which confirmation toast
										// to show.
										if ("000000"
												.equalsIgnoreCase(publishInfo
														.getRspCode())
												|| "200014"
														.equalsIgnoreCase(publishInfo
																.getRspCode())) {

											if ("已经关注"
													.equalsIgnoreCase(publishInfo
															.getRspMsg())) {
												mHandler.post(new Runnable() {

													@Override
													public void run() {
														Toast.makeText(
																getApplicationContext(),
																"已经关注",
																Toast.LENGTH_SHORT)
																.show();
														attentionText = "移除关注 ";
													}
												});

											} else {
												mHandler.post(new Runnable() {

													@Override
													public void run() {
														Toast.makeText(
																getApplicationContext(),
																"关注成功",
																Toast.LENGTH_SHORT)
																.show();
														attentionText = "移除关注 ";
													}
												});
											}

											// After a successful follow, the profile is fetched
											// again and message 0 rebuilds the header and list,
											// which also resets attentionText from the new
											// relation code.
											new Thread() {
												public void run() {
													try {
														mySpaceInfo = SystemForTuCaoSecond
																.getInstance()
																.getFriendsSpaceInfo(
																		TucaoApplication
																				.getUserId_2(),
																		TucaoApplication
																				.getUserKey(),
																		friendId);
														// Success is checked both by reference and by
														// equals, so only the code "000000" triggers the
														// rebuild.
														if (mySpaceInfo
																.getRspCode() == "000000"
																|| "000000"
																		.equals(mySpaceInfo
																				.getRspCode())) {
															mHandler.sendEmptyMessage(0);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												};
											}.start();

										} else {
											// Any other response code shows the failure toast and
											// leaves the label unchanged.
											mHandler.post(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(
															getApplicationContext(),
															"关注失败",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Any exception during the request also shows the failure
										// toast.
										mHandler.post(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														"关注失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								}
							}).start();

						} else {
							// 移除关注
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										PublishInfo publishInfo = SystemForTuCaoSecond
												.getInstance().AttendFriends(
														TucaoApplication
																.getUserId_2(),
														TucaoApplication
																.getUserKey(),
														friendId, "cancel");
										if (publishInfo != null) {
											Logger.d(TAG,
													"publishInfo.getRspCode(="
															+ publishInfo
																	.getRspCode()
															+ ",publishInfo.getRspMsg="
															+ publishInfo
																	.getRspMsg());
										} else {
											Logger.d(TAG, "publishInfo==null");
										}
										// Unfollow uses the same two success codes. A message
										// saying the follow does not exist gets its own toast, and
										// both success paths set the label back to "+关注".
										if ("000000"
												.equalsIgnoreCase(publishInfo
														.getRspCode())
												|| "200014"
														.equalsIgnoreCase(publishInfo
																.getRspCode())) {
											Logger.d(TAG, "publishInfo.getRspMsg()="
													+ publishInfo.getRspMsg());
											if ("关注不存在"
													.equalsIgnoreCase(publishInfo
															.getRspMsg())) {
												mHandler.post(new Runnable() {

													@Override
													public void run() {
														Toast.makeText(
																getApplicationContext(),
																"已经取消关注",
																Toast.LENGTH_SHORT)
																.show();
														attentionText = "+关注";
													}
												});
											} else {
												mHandler.post(new Runnable() {

													@Override
													public void run() {
														Toast.makeText(
																getApplicationContext(),
																"移除关注成功",
																Toast.LENGTH_SHORT)
																.show();
														attentionText = "+关注";
													}
												});
											}
											// Refetches the profile after a successful unfollow so
											// that message 0 refreshes the counts and relation.
											new Thread() {
												public void run() {
													try {
														mySpaceInfo = SystemForTuCaoSecond
																.getInstance()
																.getFriendsSpaceInfo(
																		TucaoApplication
																				.getUserId_2(),
																		TucaoApplication
																				.getUserKey(),
																		friendId);
														if (mySpaceInfo
																.getRspCode() == "000000"
																|| "000000"
																		.equals(mySpaceInfo
																				.getRspCode())) {
															mHandler.sendEmptyMessage(0);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												};
											}.start();

										} else {
											// A non-success code still sets the label to "+关注" and
											// shows the already-cancelled toast.
											mHandler.post(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(
															getApplicationContext(),
															"已经取消关注",
															Toast.LENGTH_SHORT)
															.show();
													attentionText = "+关注";
												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
										mHandler.post(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														"取消关注失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								}
							}).start();
						}
						break;
					// 私信
					case 1:
						// Messaging yourself is refused by comparing ids ignoring case. The return
						// skips the dismiss below, so the popup stays open in this case.
						if (TucaoApplication.getUserId_2().equalsIgnoreCase(
								friendId)) {
							Toast.makeText(HisSpaceActivity.this, "不能给自己发私信哦",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									SiXinActivity.class);
							intent.putExtra("friendId", friendId);
							startActivity(intent);
						}
						break;
					// 振TA
					case 2:
						// Shaking yourself is refused the same way, and the return again leaves
						// the popup open.
						if (TucaoApplication.getUserId_2().equalsIgnoreCase(
								friendId)) {
							Toast.makeText(HisSpaceActivity.this, "不能给自己发振动",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							Shake.showAnonymityShakeDialog(HisSpaceActivity.this, friendId,
									"是否振TA一下");
						}
						break;
					default:
						break;
					}
					// Closes the popup after a row has been handled, including the follow row,
					// whose network call is still running.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		}
	}

	private void initData() {
		// The dialog is shown before the worker starts. Both outcomes end in message 0 or 3, and
		// either one dismisses it.
		loading();
		new Thread() {
			public void run() {
				try {
					mySpaceInfo = SystemForTuCaoSecond.getInstance()
							.getFriendsSpaceInfo(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), friendId);
					// Anything other than "000000", compared by reference and by equals, is
					// reported as no data through message 3. An exception is reported the same
					// way.
					if (mySpaceInfo.getRspCode() != "000000"
							&& !"000000".equals(mySpaceInfo.getRspCode())) {
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void loading() {
		// Each call makes a new dialog and points the field at it, and the handler dismisses only
		// that newest one.
		mCustomProgressDialog = CustomProgressDialog.createDialog(this);
		mCustomProgressDialog.setMessage("啧啧，吐槽量大，小邻奋力加载中...");
		mCustomProgressDialog.show();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Runs the page-1 reload in RefreshAsynTask, which signals the pull view when it is done.
		new RefreshAsynTask().execute();
	}

	/*
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Starts loading the next page after a short delay.
		MoreData();
	}

	private void entranceAnimation() {
		// Slides the screen in from the right over 300 ms, mirroring the exit slide in onClick.
		Animation startAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1, Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		startAnimation.setDuration(300);
		root.startAnimation(startAnimation);
	}

	private void MoreData() {
		// Waits 1000 ms on the pull view before starting the request thread.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				new Thread() {
					public void run() {
						try {
							// page is advanced before the request. The first pull-up after a load or
							// refresh therefore asks for page 2 with size 10. A failed request takes
							// it back, so the next pull-up asks for the same page again.
							page++;
							mySpaceInfo = SystemForTuCaoSecond.getInstance()
									.getFriendsSpaceInfo(
											TucaoApplication.getUserId_2(),
											TucaoApplication.getUserKey(), friendId,
											String.valueOf(page),
											String.valueOf(size));
							// Message 4 extends the list passed to the adapter in place, on the main
							// thread, and notifies the adapter to show the new items.
							if (mySpaceInfo.getRspCode() == "000000"
									|| "000000".equals(mySpaceInfo.getRspCode())) {
								mHandler.obtainMessage(4, mySpaceInfo.getDiaryInfos()).sendToTarget();
							} else {
								page--;
							}
						} catch (Exception e) {
							e.printStackTrace();
							page--;
						}
						// Posted after both success and failure, so the footer spinner always
						// stops.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								pullToRefreshView.onFooterRefreshComplete();
							}
						});
					};
				}.start();
			}
		}, 1000);
	}

	/**
	 * 获取最新的空间信息
	 */
	class RefreshAsynTask extends AsyncTask<Void, Void, MySpaceInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected MySpaceInfo doInBackground(Void... params) {
			MySpaceInfo spaceInfo = null;
			try {
				page = 1;
				spaceInfo = SystemForTuCaoSecond.getInstance()
						.getFriendsSpaceInfo(TucaoApplication.getUserId_2(),
								TucaoApplication.getUserKey(), friendId,
								String.valueOf(page), String.valueOf(size));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return spaceInfo;
		}

		@Override
		protected void onPostExecute(MySpaceInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getRspCode() != "000000"
						&& !"000000".equals(result.getRspCode())) {
					mHandler.sendEmptyMessage(3);
				} else {
					mySpaceInfo = result;
					mHandler.sendEmptyMessage(0);
				}

			} else {
				mHandler.sendEmptyMessage(3);
			}
			// Ends the header refresh whatever the outcome.
			pullToRefreshView.onHeaderRefreshComplete();
		}
	}

	// 跳转页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Copies the intent that started this screen, so its extras are passed along with the
		// added "broId".
		Intent intent = new Intent(getIntent());
		// 列表第一行是头部，位置需减一
		intent.putExtra("broId", diaryInfos.get(position - 1)
				.getLinkId());
		intent.setClass(this, TucaoItemActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * 删除本地缓存的用户头像
	 * 
	 * @param url
	 */
	public static void deletLocalUserHead(String url) {
		// A null or empty URL does nothing. The cached file name is the app image folder, a
		// separator, AsyncImageLoader.splitUrl(url) and ".jpg". If building that path throws, the
		// method returns quietly.
		if (url != null && !"".equalsIgnoreCase(url)) {
			File tempFile;
			try {
				tempFile = new File(FileUtils.getAppImageFolder() + File.separator
						+ AsyncImageLoader.splitUrl(url) + ".jpg");
			} catch (Exception e) {
				return;
			}

			if (tempFile.exists()) {
				// A successful delete sets TucaoApplication.headHashChange to false. A failed
				// delete is only logged.
				if (tempFile.delete()) {
					TucaoApplication.headHashChange = false;
					Logger.d(TAG, "文件删除成功");
				} else {
					Logger.d(TAG, "文件删除失败");
				}
			}
			Logger.d(TAG, "文件不存在");
		}
	}
}
