/*
 * Shows the detail screen for one item, either a user post or, when the "type" extra equals
 * "news", a news article, with its comments listed under a header view. onCreate reads the item id
 * and type from the intent, builds and sizes the views, then initData fetches the detail on a
 * worker thread and sends message 0 to mHandler, which fills the header and attaches a comment
 * adapter on the UI thread. Arc-menu actions and the send button call the server off the UI thread
 * and report through showPrompt; successful ones call synchronizationUpdate, which refetches page
 * 1 and sends message 0 again. Pull-down and pull-up replace or append comment pages and send
 * message 1 to redraw the list. A ten-second timer closes the screen if the loading dialog is
 * still showing.
 */
package alrerex.spit.com.cn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.adapter.NewsCommentAdapter;
import alrerex.spit.com.cn.adapter.TucaoCommentAdapter;
import alrerex.spit.com.cn.entity.AnswerInfo;
import alrerex.spit.com.cn.entity.GainBroadCast;
import alrerex.spit.com.cn.entity.NewsCommentInfo;
import alrerex.spit.com.cn.entity.NewsItemInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoThird;
import alrerex.spit.com.cn.shake.Shake;
import alrerex.spit.com.cn.util.DialogUtil;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;
import alrerex.spit.com.cn.view.ArcMenu;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;

/**
 * The activity itself is the listener for view clicks, comment-row clicks, both pull directions
 * and comment-box edits, so each callback below has to tell its sources apart by view id, position
 * or type.
 */
public class TucaoItemActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,TextWatcher {
	private static String TAG = TucaoItemActivity.class.getSimpleName();
	/**
	 * Page number and page size are kept as strings because the fetch calls take them that way;
	 * initData, onHeaderRefresh and synchronizationUpdate ask for page "1" with 20 comments, while
	 * onFooterRefresh builds later page numbers from the page field.
	 */
	private static final String PAGE = "1";
	private static final String SIZE = "20";
	/**
	 * Written by worker threads in initData and synchronizationUpdate and read on the UI thread by
	 * the handler and onClick; it stays null until a post fetch returns.
	 */
	private GainBroadCast broadCast;
	/**
	 * Set only on the news path; the post path leaves it null.
	 */
	private NewsItemInfo newsItemInfo;
	/**
	 * root is the view slid in by initAnimation and out by exitActivity.
	 */
	ViewGroup root;
	ViewGroup top;
	ImageView left;
	ImageView icon;
	ViewGroup iconFrame;
	/**
	 * Inflated on its own in initView and added as the list's header, so it scrolls with the
	 * comments and takes list position 0.
	 */
	ViewGroup header;
	private TextView addressView;
	private TextView contentView;
	private TextView topNickView;
	private TextView oppose_text;
	private TextView support_text;
	private TextView opposeView;
	private TextView transmit_text;
	private TextView transmitView;
	private TextView supportView;
	private TextView commentView;
	private TextView comment_text;
	private TextView timeView;
	private View pic;
	ViewGroup bottom;
	private EditText editTextView;
	ImageView send;
	ViewGroup listViewContent;
	PullToRefreshView pullToRefreshListView;
	View footerView;
	ListView listView;
	ProgressBar footerBar;
	TextView footerMore;
	int size;
	// item的背景图片数据
	private static final int[] ITEM_DRAWABLES = { R.drawable.bad,
			R.drawable.good, R.drawable.shoucang, R.drawable.tousu };

	/**
	 * Which of the two adapters is built depends on news_type; message 1 redraws the one that
	 * matches, so it must already exist.
	 */
	private TucaoCommentAdapter adapter;
	private NewsCommentAdapter newsAdapter;
	private CheckBox checkBox;
	private FrameLayout icon_bg_layout;
	Toast toast;
	/**
	 * Id of the post or news item, taken from the "broId" extra and passed to every fetch and
	 * action call.
	 */
	private String broId;
	private String news_type;
	private String nickName;
	/**
	 * Replaced by initData, the send button and footer refresh; showPrompt, message handling and
	 * the ten-second timer all act on whichever dialog this field holds at that moment.
	 */
	private CustomProgressDialog mCustomProgressDialog;
	private RelativeLayout contenImage;
	private PublishInfo info;
	/**
	 * Text handed to the send worker; it gets the anonymous marker in front when the switch is on.
	 */
	private String commentStr;
	/**
	 * Comment list for posts; message 0 swaps it for the broadcast's own list and hands that to a
	 * new adapter, so later refreshes change the list the adapter shows.
	 */
	private List<AnswerInfo> answerInfos = new ArrayList<AnswerInfo>();
	private List<NewsCommentInfo> newsCommentInfos = new ArrayList<NewsCommentInfo>();
	/**
	 * Last comment page loaded; footer refresh moves it forward, header refresh and
	 * synchronizationUpdate set it back to 1, always on the UI thread.
	 */
	private int page = 1;
	/**
	 * Built on the UI thread while the activity is created, so everything it runs touches views on
	 * that thread. Message 0 renders the whole detail and a fresh adapter; message 1 only redraws
	 * the current list and closes the dialog. Workers also post Runnables here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The post branch runs whenever news_type is not the text "news", including when
				// the "type" extra is missing: for null, null != "news" is true and
				// "news".equals(null) is false.
				if (news_type != "news"
						&& !"news"
								.equals(news_type)) {
					try {
						// Anonymous posts carry TucaoApplication.ANONYMOUS in their content. The
						// text is shown through Util.checkAnonymous, the default avatar is used
						// and the nickname is built from the user id shifted left by two, so id
						// "25" shows as "面具_100". A non-numeric id makes parseInt throw, and the
						// outer catch then sets the default icon background and closes the dialog.
						if (broadCast.getContent().contains(
								TucaoApplication.ANONYMOUS)) {
							contentView.setText(Util.checkAnonymous(broadCast.getContent()));
							icon.setImageResource(R.drawable.default_image_index);
							topNickView.setText("面具_"+String.valueOf((Integer.parseInt(broadCast.getUserId())<<2)));
						}else{
							addressView.setText(broadCast.getAddress());
							contentView.setText(broadCast.getContent());
							// A null or empty avatar URL skips the download and shows the plain
							// default image.
							if(broadCast.getUserHead()!=null&&!"".equals(broadCast.getUserHead())){
								// The avatar downloads on a worker and is shown back on the UI thread.
								final String head = broadCast.getUserHead();
								new Thread() {
									@Override
									public void run() {
										try {
											final Bitmap bitmap = Util.returnBitMap(head);
											mHandler.post(new Runnable() {
												public void run() {
													icon.setImageBitmap(bitmap);
												}
											});
										} catch (Exception e) {
											mHandler.post(new Runnable() {
												public void run() {
													icon.setImageResource(R.drawable.default_image_index);
												}
											});
										}
									}
								}.start();
							}else{
								icon.setImageResource(R.drawable.default_image);
							}
							// A post whose user name is "邻友" shows the nickname passed in the
							// intent through Util.NickNotIsNull, when one was given.
							if("邻友".equalsIgnoreCase(broadCast.getUserName())&&nickName!=null){
								topNickView.setText(Util.NickNotIsNull(nickName,broadCast.getUserId()));
							}else{
								topNickView.setText(broadCast.getUserName());
							}
						}
						editTextView.setText("");
						Logger.d(TAG, "broadCast.getCommentCount()="+broadCast.getCommentCount());
						commentView.setText(broadCast.getCommentCount());
						opposeView.setText(broadCast.getOpposeCount());
						supportView.setText(broadCast.getSupportCount());
						transmitView.setText(broadCast.getForwardCount());
						/**
						 * 不是匿名则显示地址
						 */
						if(broadCast.getContent()!=null&&broadCast.getContent().contains(TucaoApplication.ANONYMOUS)){
							addressView.setVisibility(View.GONE);
						}
						if(broadCast.getAddTime()!=null&&!"".equals(broadCast.getAddTime())){
							// Keeps the first 19 characters of the time text; a non-empty value
							// shorter than 19 throws, and the outer catch shows the default icon
							// background and closes the dialog.
							timeView.setText(broadCast.getAddTime().subSequence(0, 19));
						}else{
							timeView.setText("未知");
						}
						topNickView.getPaint().setFakeBoldText(true); //加粗
						answerInfos = broadCast.getAnswerInfos();
						// The picture is fetched on a worker and applied through mHandler; a
						// failed download is only logged and the container stays visible without a
						// picture.
						if(broadCast.getImage()!=null&&!"".equals(broadCast.getImage())){
							contenImage.setVisibility(View.VISIBLE);
							final String url = broadCast.getImage();
							new Thread() {
								@Override
								public void run() {
									try {
										/**
										 * 下载图片
										 */
										final Bitmap bitmap = Util.returnBitMap(url);
										mHandler.post(new Runnable() {
											public void run() {
												if (bitmap != null) {
													/**
													 * 设置图片控件
													 */
													int[] dimens = ImageUtils.getPicSize(bitmap);
													contenImage.getLayoutParams().width = dimens[0];
													contenImage.getLayoutParams().height = dimens[1];
													contenImage.setBackgroundDrawable(new BitmapDrawable(
															bitmap));
													// This listener replaces the exit listener initView
													// put on the same R.id.pic view, so once a picture
													// loads, tapping it opens the picture instead of
													// leaving.
													contenImage.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															Intent intent = new Intent(getApplicationContext(),TucaoPicActivity.class);
															// The larger picture URL drops the last 10
															// characters and appends "320220.jpg":
															// "pic/abc_100100.jpg" becomes "pic/abc_320220.jpg".
															String image = broadCast.getImage().substring(0, broadCast.getImage().length()-10)+"320220.jpg";
															intent.putExtra("image",image);
															startActivity(intent);
														}
													});
												}
											}
										});
									} catch (IOException e) {
										Logger.d(TAG, ""+e);
									}
								}
							}.start();
						}
						// Either branch attaches a TucaoCommentAdapter over answerInfos, so an
						// empty comment list still gets an adapter and the header is shown.
						if(answerInfos.size()>0){
							adapter = new TucaoCommentAdapter(TucaoItemActivity.this, answerInfos, listView);
							listView.setAdapter(adapter);
						}else{
							adapter = new TucaoCommentAdapter(TucaoItemActivity.this, answerInfos, listView);
							listView.setAdapter(adapter);
						}
						// Closing the dialog here is what stops delayCancleDialog from closing the
						// screen, because the timer acts only on a dialog that is still showing.
						mCustomProgressDialog.dismiss();
					} catch (Exception e) {
						Logger.d(TAG, ""+e);
						icon.setBackgroundResource(R.drawable.default_image_index);
						mCustomProgressDialog.dismiss();
					}
				}else {
					try {
						icon_bg_layout.setVisibility(View.GONE);
						topNickView.setText("新闻详情");
						topNickView.getPaint().setFakeBoldText(true);
						// The leading spaces indent the first line of the article text.
						contentView.setText("       "+newsItemInfo.getContent());
						addressView.setText(newsItemInfo.getAddress());
						timeView.setText(newsItemInfo.getTime());
						transmit_text.setVisibility(View.GONE);
						comment_text.setVisibility(View.GONE);
						oppose_text.setVisibility(View.GONE);
						support_text.setVisibility(View.GONE);
						if(newsItemInfo.getPic()!=null&&!"".equals(newsItemInfo.getPic())){
							contenImage.setVisibility(View.VISIBLE);
							final String url = newsItemInfo.getPic();
							new Thread() {
								@Override
								public void run() {
									try {
										/**
										 * 下载图片
										 */
										final Bitmap bitmap = Util.returnBitMap(url);
										mHandler.post(new Runnable() {
											public void run() {
												if (bitmap != null) {
													/**
													 * 设置图片控件
													 */
													int[] dimens = ImageUtils.getPicSize(bitmap);
													contenImage.getLayoutParams().width = dimens[0];
													contenImage.getLayoutParams().height = dimens[1];
													contenImage.setBackgroundDrawable(new BitmapDrawable(
															bitmap));
													contenImage.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															Intent intent = new Intent(getApplicationContext(),TucaoPicActivity.class);
															// Unlike the post picture, the news picture URL is
															// passed on unchanged.
															intent.putExtra("image",newsItemInfo.getPic());
															startActivity(intent);
														}
													});
												}
											}
										});
									} catch (Exception e) {
										Logger.d(TAG, ""+e);
									}
								}
							}.start();
						}
						// As on the post path, both branches attach a NewsCommentAdapter, so an
						// empty list still shows the header.
						if(newsCommentInfos.size()>0){
							newsAdapter = new NewsCommentAdapter(TucaoItemActivity.this, newsCommentInfos, listView);
							listView.setAdapter(newsAdapter);
						}else{
							newsAdapter = new NewsCommentAdapter(TucaoItemActivity.this, newsCommentInfos, listView);
							listView.setAdapter(newsAdapter);
						}
						mCustomProgressDialog.dismiss();
					} catch (Exception e) {
						mCustomProgressDialog.dismiss();
					}
				}
				break;
			case 1:
				// Redraws the adapter built by message 0 after a refresh has changed its list; it
				// relies on message 0 having run first.
				if (news_type != "news"
						&& !"news" .equals( news_type)) {
					adapter.notifyDataSetChanged();
				}else{
					newsAdapter.notifyDataSetChanged();
				}
				// Closes the footer-refresh dialog, or whatever dialog is current.
				mCustomProgressDialog.dismiss();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode shifts the window up when the keyboard opens so the comment bar at the bottom
		// stays visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.tucao_item_layout);
		// The intent must carry extras; "broId" identifies the item, "type" picks news or post,
		// "nickname" is optional.
		broId = getIntent().getExtras().getString("broId");
		news_type =  getIntent().getExtras().getString("type");
		nickName =  getIntent().getExtras().getString("nickname");
		// initView has to run before fitOnScreen and initData, since both use the views it finds
		// and the handler fills them once data arrives.
		initView();
		fitOnScreen();
		initData();
		initAnimation();
		// Started after initData has shown the loading dialog, so the timer has a dialog to check
		// ten seconds later.
		delayCancleDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 从服务器拉取帖子详情
	 */
	private void initData() {
		// The loading dialog is shown before the worker starts. If the response code is not
		// "000000" or the call throws, no message is sent, the dialog stays up and
		// delayCancleDialog closes the screen after ten seconds.
		Logger.d(TAG, "initData()");
		mCustomProgressDialog = CustomProgressDialog
				.createDialog(TucaoItemActivity.this);
		mCustomProgressDialog.setMessage("\u5567\u5567\uff0c\u5410\u69fd\u91cf\u5927\uff0c\u5c0f\u90bb\u594b\u529b\u52a0\u8f7d\u4e2d...");
		mCustomProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					if (news_type != "news"&& !"news".equals(news_type)) {
						// 吐槽详情求数据
						broadCast = SystemForTuCao
								.getInstance()
								.getBroadcastData(
										TucaoApplication.getUserId_2(),
										TucaoApplication.getUserKey(), broId,
										TucaoItemActivity.PAGE, TucaoItemActivity.SIZE);
						if (broadCast.getRspCode() == "000000"|| "000000" .equals(broadCast.getRspCode())) {
							// The list is filled here, and message 0 then takes the broadcast's
							// own comment list.
							answerInfos.addAll(broadCast.getAnswerInfos());
							mHandler.sendEmptyMessage(0);
							Logger.d(TAG, "获取数据成功");
						} else {
							Logger.d(TAG, "获取数据失败");
						}
					} else {
						// 新闻详情求数据
						newsItemInfo = SystemForTuCaoThird
								.getInstance()
								.getDetailsNewsData(broId, TucaoApplication.getUserId_2(),TucaoApplication.getUserKey(),TucaoItemActivity.PAGE, TucaoItemActivity.SIZE);
						if (newsItemInfo.getRspCode() == "000000"|| "000000" .equals(newsItemInfo.getRspCode())) {
							// The news path keeps newsCommentInfos itself, so this fill is what
							// message 0 shows.
							newsCommentInfos.addAll(newsItemInfo.getNewsCommentInfos());
							mHandler.sendEmptyMessage(0);
							Logger.d(TAG, "获取数据成功");
						} else {
							Logger.d(TAG, "获取数据失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	private void initAnimation() {
		// Slides the screen in from the right: it starts one full width of its own to the right
		// and moves to its place in 300 ms; exitActivity plays the reverse.
		Animation mAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f);
		mAnimation.setDuration(300);
		root.startAnimation(mAnimation);
	}

	/**
	 * Views in the header are found on the inflated header, the others on the activity layout;
	 * many of these lookups must succeed before fitOnScreen and the handler run.
	 */
	public void initView() {
		icon_bg_layout = (FrameLayout) findViewById(R.id.icon_frame);
		root = (ViewGroup) findViewById(R.id.root);
		top = (ViewGroup) findViewById(R.id.top);
		left = (ImageView) findViewById(R.id.left);
		icon = (ImageView) findViewById(R.id.icon);
		icon.setBackgroundResource(R.drawable.default_image_index);
		icon.setOnClickListener(TucaoItemActivity.this);
		iconFrame = (ViewGroup) findViewById(R.id.icon_frame);
		left.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent because the list owns it once it is added as a header.
		header = (ViewGroup) inflater.inflate(R.layout.tucao_item_header, null);
		commentView = (TextView) header.findViewById(R.id.comment);
		opposeView = (TextView) header.findViewById(R.id.oppose_to_text);
		supportView = (TextView) header.findViewById(R.id.support);
		transmitView = (TextView) header.findViewById(R.id.transmit);
		contentView = (TextView) header.findViewById(R.id.content_text);
		timeView = (TextView) header.findViewById(R.id.add_time);
		topNickView = (TextView) findViewById(R.id.top_nick);
		addressView = (TextView) header.findViewById(R.id.address);
		addressView.setVisibility(View.VISIBLE);
		transmit_text = (TextView) header.findViewById(R.id.transmit_text);
		oppose_text = (TextView) header.findViewById(R.id.oppose_text);
		comment_text = (TextView) header.findViewById(R.id.comment_text);
		support_text = (TextView) header.findViewById(R.id.support_text);
			contenImage = (RelativeLayout) header.findViewById(R.id.pic);
		editTextView = (EditText) findViewById(R.id.edit_send);
		bottom = (ViewGroup) findViewById(R.id.bottom);
		send = (ImageView) findViewById(R.id.send);
		send.setOnClickListener(this);
		listViewContent = (ViewGroup) findViewById(R.id.listview_content);
		// Inflating with listViewContent as the parent attaches the pull layout to it and returns
		// listViewContent, so the pull view and list are found as its descendants.
		View view = inflater.inflate(R.layout.pull_refresh_layout,
				listViewContent);
		pullToRefreshListView = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		pullToRefreshListView.setOnHeaderRefreshListener(this);
		pullToRefreshListView.setOnFooterRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setFocusable(true);
		listView.setSelector(R.drawable.list_item_select);
		listView.setOnItemClickListener(this);
		listView.setFastScrollEnabled(false);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);
		// The header is added before any adapter is set, which older Android list views require;
		// it takes position 0, so onItemClick maps position p to comment p - 1.
		listView.addHeaderView(header);
		final ArcMenu mArcMenu = (ArcMenu) findViewById(R.id.arc_menu);
		// Each menu item gets the id at the same index in ids, which is how onClick tells the four
		// actions apart.
		int itemCount = ITEM_DRAWABLES.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setId(ids[i]);
			item.setImageResource(ITEM_DRAWABLES[i]);
			mArcMenu.addItem(item, this);
		}
		// Same view as contenImage; tapping it exits the screen until a loaded picture sets its
		// own listener.
		pic = header.findViewById(R.id.pic);
		pic.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.anonymity_switch);
		// The switch only sets ifAnonymityComment and shows a toast; the flag is read when a
		// comment is sent.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Toast.makeText(getApplicationContext(), "匿名评论",Toast.LENGTH_SHORT).show();
					ifAnonymityComment = true;
				}else{
					Toast.makeText(getApplicationContext(), "原名评论",Toast.LENGTH_SHORT).show();
					ifAnonymityComment = false;
				}
			}
		});
		editTextView.addTextChangedListener(TucaoItemActivity.this);
		// 游客不能输入评论
		if(("casual").equalsIgnoreCase(TucaoApplication.getCasualTlag())){
			editTextView.setEnabled(false);
		}
	}

	private void fitOnScreen() {
		// Both bars are sized from the shared icon size so they match the rest of the app.
		int size = TucaoApplication.iconSize;
		left.getLayoutParams().height = size;
		left.getLayoutParams().width = size;

		iconFrame.getLayoutParams().height = size;
		iconFrame.getLayoutParams().width = size;

		RelativeLayout.LayoutParams toplp = (RelativeLayout.LayoutParams) top
				.getLayoutParams();
		// Top bar height is its padding plus the icon size: a size of 48 with 8 above and 8 below
		// gives 64.
		toplp.height = top.getPaddingTop() + size + top.getPaddingBottom();

		RelativeLayout.LayoutParams bottomlp = (RelativeLayout.LayoutParams) bottom
				.getLayoutParams();
		// Uses the top bar's padding too; this value is replaced below once the send button height
		// is known.
		bottomlp.height = top.getPaddingTop() + size + top.getPaddingBottom();

		int[] dimens = ImageUtils.getPicSize(getResources(),
				R.drawable.tucao_details_position_ico); // 获取定位图标的高宽
		ImageView imageView = (ImageView) header.findViewById(R.id.ico);
		// The location icon is fixed at 20 high and its width follows the drawable's ratio with
		// integer division: a 30 by 40 drawable gives 30 * 20 / 40 = 15.
		imageView.getLayoutParams().height = 20;
		imageView.getLayoutParams().width = dimens[0]
				* imageView.getLayoutParams().height / dimens[1]
		// 利用等比公式
		;

		int[] sendDimens = ImageUtils.getPicSize(getResources(),
				R.drawable.comment);
		RelativeLayout.LayoutParams sendlp = (RelativeLayout.LayoutParams) send
				.getLayoutParams();
		// The send button is 15 shorter than the top bar less its margins: 64 with no margins
		// gives 49, and its width keeps the comment drawable's ratio.
		sendlp.height = toplp.height - toplp.bottomMargin - toplp.topMargin - 15;
		sendlp.width = sendlp.height * sendDimens[0] / sendDimens[1]
		// 利用等比公式
		;
		Logger.d(TAG, "sendlp.width=" + sendlp.width + ",sendlp.height="
				+ sendlp.height + ",dimens[0]=" + sendDimens[0] + ",dimens[1]="
				+ sendDimens[1]);
		// The bottom bar is then made exactly as tall as the send button plus its margins.
		bottom.getLayoutParams().height = sendlp.height + sendlp.bottomMargin
				+ sendlp.topMargin;
		
		int[] anonymityDimens = ImageUtils.getPicSize(getResources(),
				R.drawable.anonymity);
		RelativeLayout.LayoutParams checkBoxlp = (RelativeLayout.LayoutParams) checkBox
				.getLayoutParams();
		// The anonymity switch gets the same height as the send button and a width from the
		// anonymity drawable's ratio.
		checkBoxlp.height = toplp.height - toplp.bottomMargin - toplp.topMargin - 15;
		checkBoxlp.width = checkBoxlp.height * anonymityDimens[0] / anonymityDimens[1]
		// 利用等比公式
		;
		Logger.d(TAG, "sendlp.width=" + checkBoxlp.width + ",sendlp.height="
				+ checkBoxlp.height + ",dimens[0]=" + anonymityDimens[0] + ",dimens[1]="
				+ anonymityDimens[1]);
	}

	/**
	 * Ids given to menu items in code; they share onClick's switch with layout ids.
	 */
	final int SHARE = 100001;
	final int CAI = 100002;
	final int DING = 100003;
	final int COLLECT = 100004;
	final int COMPLAINT = 100005;
	/**
	 * Order matches ITEM_DRAWABLES.
	 */
	int[] ids = { CAI, DING, COLLECT, COMPLAINT };
	/**
	 * Read by the send button; when true the comment text is prefixed with the anonymous marker.
	 */
	private boolean ifAnonymityComment = false;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Logger.d(TAG, "id=" + id);
		switch (id) {

		case SHARE:
			TucaoApplication.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						info = SystemForTuCao.getInstance().forWardContent(
								TucaoApplication.getUserId_2(),
								TucaoApplication.getUserKey(), broId);
						if (info != null
								&& "000000"
										.equalsIgnoreCase(info.getRspCode())) {
							showPrompt(R.string.foword_success);
							synchronizationUpdate();
						} else {
							showPrompt(R.string.foword_error);
							MenuActivity.ifCai.remove(broId.hashCode());
						}
					} catch (Exception e) {
						showPrompt(R.string.net_exception);
					}
				}
			});
			// Runs on the UI thread while the forward call may still be in flight; it needs
			// broadCast to be loaded.
			String content_alrerex = broadCast.getContent();
			String content_alrerex_new =content_alrerex;
			// Text longer than 100 characters is cut to its first 101: a 150-character post shares
			// 101 characters plus the suffix.
			if(content_alrerex.length()>100){
				content_alrerex_new = content_alrerex.subSequence(0, 101).toString();
			}
			String content = content_alrerex_new + " 来自@街坊圈  吐槽  http://my.spitapp.example";
			Util.shareWEIBO(this, null, content,null);
			break;

		/**
		 * 踩
		 */
		case CAI:
			Logger.d(TAG, "CAI");
			TucaoApplication.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Oppose is sent only for posts; a news item just gets the news_fandui
						// prompt and no server call.
						if (news_type != "news"
								&& !"news".equals(news_type) ) {
							info = SystemForTuCao.getInstance().aboutToSpit(
									broId, TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), null, null,
									"OPPOSE");
							if (info != null
									&& "000000"
											.equalsIgnoreCase(info.getRspCode())) {
								showPrompt(R.string.cai_success);
								synchronizationUpdate();
							} else {
								showPrompt(R.string.cai_fail);
								MenuActivity.ifCai.remove(broId.hashCode());
							}
						} else {
							showPrompt(R.string.news_fandui);
						}
					} catch (Exception e) {
						showPrompt(R.string.net_exception);
					}
				}
			});
			break;
		/**
		 * 顶
		 */
		case DING:
			Logger.d(TAG, "DING");
			TucaoApplication.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Support likewise goes to the server only for posts; news items get the
						// news_zhichi prompt.
						if (news_type != "news"
								&& !"news".equals(news_type) ) {
							info = SystemForTuCao.getInstance().aboutToSpit(
									broId, TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), null, null,
									"SUPPORT");
							if (info != null
									&& "000000"
											.equalsIgnoreCase(info.getRspCode())) {
								showPrompt(R.string.ding_success);
								synchronizationUpdate();
							} else {
								showPrompt(R.string.ding_fail);
								MenuActivity.ifDing.remove(broId.hashCode());
							}
                        }else{
                        	showPrompt(R.string.news_zhichi);
                        }
					} catch (Exception e) {
						showPrompt(R.string.net_exception);
					}
				}
			});
			break;
		/**
		 * 收藏
		 */
		case COLLECT:
			Logger.d(TAG, "COLLECT");
			TucaoApplication.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Unlike the other menu actions, collecting calls the server for both
						// types, through a different API for news.
						if (news_type != "news"
								&& !"news".equals(news_type) ) {
							info = SystemForTuCao.getInstance().aboutToSpit(
								broId, TucaoApplication.getUserId_2(),
								TucaoApplication.getUserKey(), null, null,
								"BROCOLLECT");
						}else{
							info = SystemForTuCaoThird.getInstance().collectNews(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), broId);
						}
						if (info != null
								&& "000000"
										.equalsIgnoreCase(info.getRspCode())) {
							showPrompt(R.string.collect_success);
							synchronizationUpdate();
						} else {
							showPrompt(R.string.yicollect);
							MenuActivity.ifCollect.remove(broId.hashCode());
						}
					} catch (Exception e) {
						showPrompt(R.string.net_exception);
					}
				}
			});
			break;
		/**
		 * 投诉
		 */
		case COMPLAINT:
			Logger.d(TAG, "COMPLAINT");
			TucaoApplication.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Reports go to the server only for posts; news items get the news_tousu
						// prompt.
						if (news_type != "news"
								&& !"news".equals(news_type) ) {
							info = SystemForTuCao.getInstance().aboutToSpit(
									broId, TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(), null, null,
									"REPORT");
							if (info != null
									&& "000000"
											.equalsIgnoreCase(info.getRspCode())) {
								showPrompt(R.string.tousu_success);
								synchronizationUpdate();
							} else {
								showPrompt(R.string.tousu_fail);
								MenuActivity.ifTousu.remove(broId.hashCode());
							}
                        }else{
			                showPrompt(R.string.news_tousu);
		               }	
					} catch (Exception e) {
						showPrompt(R.string.net_exception);
					}
				}
			});
			break;
		case R.id.icon:
			// Tapping your own avatar always opens the space screen; for someone else's anonymous
			// post the shake dialog is shown instead and nothing opens.
			if(TucaoApplication.getUserId_2().equalsIgnoreCase(broadCast.getUserId())){//如果是自己的话
			}else{
				if(broadCast.getContent().contains(TucaoApplication.ANONYMOUS)){
					Shake.showAnonymityShakeDialog(this, broadCast.getUserId());
					return ;
				}
			}
			Intent mIntent = new Intent();
			mIntent.putExtra("user", broadCast.getUserId());
			mIntent.setClass(TucaoItemActivity.this, HisSpaceActivity.class);
			startActivity(mIntent);
			break;
		// The back arrow and the picture area both leave through the slide-out animation.
		case R.id.left:
			exitActivity();
			break;
		case R.id.pic:
			exitActivity();
			break;
		/**
		 * 评论吐槽
		 */
		case R.id.send:
			// 未登录时提示去登录
			if(TucaoApplication.getCasualTlag()!=null){
				DialogUtil.showLoginDialog(TucaoItemActivity.this, "未登录不能发表评论，去登录么");
				return;
			}
			commentStr = editTextView.getText().toString();
			// Empty text shows send_not_null and sends nothing, but the keyboard is still hidden
			// below.
			if (commentStr != null && !"".equals(commentStr)) {
				/**
				 * 评论匿名
				 */
				if(ifAnonymityComment){
					commentStr = TucaoApplication.ANONYMOUS+commentStr;
				}
				// A fresh dialog is shown for the send; showPrompt cancels it and clears the
				// comment box when the result comes back.
				mCustomProgressDialog = CustomProgressDialog
						.createDialog(TucaoItemActivity.this);
				mCustomProgressDialog.setMessage("骚等，这就帮你发布！");
				mCustomProgressDialog.show();
				new Thread() {
					@Override
					public void run() {
						try {
							if (news_type != "news"
									&& !"news".equals(news_type) ) {
								/**
								 * 吐槽评论
								 */
								info = SystemForTuCao.getInstance().answerContent(TucaoApplication.getUserId_2(),
										TucaoApplication.getUserKey(),broId,TucaoApplication.getAddress(),null,commentStr);
							} else {
								/**
								 * 新闻评论
								 */
								info = SystemForTuCaoThird.getInstance().commentNews(broId,TucaoApplication.getUserId_2(),
										TucaoApplication.getUserKey(),commentStr);
							}
							// A null result throws here and is reported as a network error through
							// the catch.
							if (info.getRspCode() == "000000"|| "000000" .equals(info.getRspCode())) {
								showPrompt(R.string.send_success);
							}else {
								showPrompt(R.string.send_error);
							}
							// The detail is refetched after any server reply, success or not, so
							// counts and comments reflect the server's state.
							synchronizationUpdate();
						} catch (Exception e) {
							showPrompt(R.string.net_exception);
						}
					}
				}.start();
			} else {
				showPrompt(R.string.send_not_null);
			}
			/** 关闭软键盘 **/
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例
			View view = getCurrentFocus();
			// Hiding needs a focused view's window token; with nothing focused the keyboard is
			// left as it is.
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// Position 0 is the header and is ignored; position p is comment p - 1 of the list for the
		// current type.
		if (position != 0) {
			if (news_type != "news"
					&& !"news".equals(news_type)) {
				// Anonymous comments open the shake dialog for the commenter instead of their
				// space.
				if(answerInfos.get(position - 1).getContent().contains(TucaoApplication.ANONYMOUS)){
					Shake.showAnonymityShakeDialog(this, answerInfos.get(position - 1).getUserId());
					return ;
				}
			}else{
				if(newsCommentInfos.get(position - 1).getContent().contains(TucaoApplication.ANONYMOUS)){
					Shake.showAnonymityShakeDialog(this, newsCommentInfos.get(position - 1).getUserId());
					return ;
				}
			}
			Intent intent = new Intent(this, HisSpaceActivity.class);
			if (news_type != "news"
					&& !"news".equals(news_type) ) {
				intent.putExtra("user", answerInfos.get(position - 1).getUserId());
			}else {
				intent.putExtra("user", newsCommentInfos.get(position - 1).getUserId());
			}
			startActivity(intent);
		}
	}

	private void showPrompt(final int id) {
		// Posting to mHandler lets worker threads call this. The comment box is cleared and the
		// dialog cancelled only while a dialog is showing, so prompts after menu actions leave
		// typed text alone.
		mHandler.post(new Runnable() {
			public void run() {

				if (mCustomProgressDialog != null&& mCustomProgressDialog.isShowing()) {
					editTextView.setText("");
					mCustomProgressDialog.cancel();
				}
				Toast.makeText(getApplicationContext(), getResources().getString(id), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*********
	 * pull view 代码
	 ************/

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Runs 1000 ms later. Page 1 is fetched on a worker; the list is refilled on the UI thread,
		// paging restarts from it, and the list is redrawn through message 1. A failed fetch
		// leaves the list as it was.
		pullToRefreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						try {
							// 下拉刷新重新拉去数据
							if (news_type != "news"&& !"news".equals(news_type)) {
								final List<AnswerInfo> answers = SystemForTuCao.getInstance().getBroadcastData(TucaoApplication.getUserId_2(),
										TucaoApplication.getUserKey()
										,broId ,TucaoItemActivity.PAGE,TucaoItemActivity.SIZE).getAnswerInfos();
								mHandler.post(new Runnable() {
									public void run() {
										page = 1;
										answerInfos.clear();
										answerInfos.addAll(answers);
									}
								});
							}else{
								final List<NewsCommentInfo> comments = SystemForTuCaoThird.getInstance().getDetailsNewsData(broId, TucaoApplication.getUserId_2(),
										TucaoApplication.getUserKey(),TucaoItemActivity.PAGE, TucaoItemActivity.SIZE).getNewsCommentInfos();
								mHandler.post(new Runnable() {
									public void run() {
										page = 1;
										newsCommentInfos.clear();
										newsCommentInfos.addAll(comments);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent after the list update was posted, and mHandler runs both in order,
						// so the redraw sees the new list; it is sent even when the fetch failed.
						mHandler.sendEmptyMessage(1);
						mHandler.post(new Runnable() {
							public void run() {
								pullToRefreshListView.onHeaderRefreshComplete();
							}
						});
					}
				}.start();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Waits 1000 ms before loading, then shows the loading dialog that message 1 later closes.
		pullToRefreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mCustomProgressDialog = CustomProgressDialog
						.createDialog(TucaoItemActivity.this);
				mCustomProgressDialog.setMessage("\u5567\u5567\uff0c\u5410\u69fd\u91cf\u5927\uff0c\u5c0f\u90bb\u594b\u529b\u52a0\u8f7d\u4e2d...");
				mCustomProgressDialog.show();
				// The next page is fetched on a worker and appended on the UI thread. The first
				// footer load asks for page 2; the page advances only when its load succeeds.
				final int next = page + 1;
				// next is read on the UI thread before the worker starts, so the worker never
				// touches the page field.
				new Thread() {
					@Override
					public void run() {
						try {
							if (news_type != "news"
									&& !"news".equals(news_type) ) {
								final List<AnswerInfo> answers = SystemForTuCao.getInstance().getBroadcastData(
										TucaoApplication.getUserId_2(),TucaoApplication.getUserKey()
										,broId ,String.valueOf(next),TucaoItemActivity.SIZE).getAnswerInfos();
								mHandler.post(new Runnable() {
									public void run() {
										page = next;
										answerInfos.addAll(answers);
									}
								});
							}else{
								final List<NewsCommentInfo> comments = SystemForTuCaoThird.getInstance().getDetailsNewsData(broId, 
									TucaoApplication.getUserId_2(),TucaoApplication.getUserKey(),String.valueOf(next), TucaoItemActivity.SIZE).getNewsCommentInfos();
								mHandler.post(new Runnable() {
									public void run() {
										page = next;
										newsCommentInfos.addAll(comments);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Queued after the append, so the redraw and dialog close follow it; on
						// failure the list is redrawn unchanged and page stays where it was.
						mHandler.sendEmptyMessage(1);
						mHandler.post(new Runnable() {
							public void run() {
								pullToRefreshListView.onFooterRefreshComplete();
							}
						});
					}
				}.start();
			}
		}, 1000);
	}

	/**
	 * Called on worker threads after an action or send; it blocks on the network there and lets
	 * exceptions reach the caller, which shows the network error prompt. A non-success code
	 * changes nothing.
	 */
	public void synchronizationUpdate() throws Exception {
		if (news_type != "news" && !"news".equals(news_type) ) {
			broadCast = SystemForTuCao.getInstance().getBroadcastData(
					TucaoApplication.getUserId_2(),TucaoApplication.getUserKey(), broId,
					TucaoItemActivity.PAGE, TucaoItemActivity.SIZE);
			if (broadCast.getRspCode() == "000000"
					|| "000000".equals(broadCast.getRspCode())) {
				// The handler then replaces answerInfos with the new broadcast's list, see message
				// 0. The shown list changes only on the UI thread, and paging restarts from page 1.
				final List<AnswerInfo> answers = broadCast.getAnswerInfos();
				mHandler.post(new Runnable() {
					public void run() {
						page = 1;
						answerInfos.addAll(answers);
					}
				});
				// Rendering comes after the posted update because both go through mHandler in
				// order.
				mHandler.sendEmptyMessage(0);
			}
		}else{
			newsItemInfo = SystemForTuCaoThird.getInstance().getDetailsNewsData(broId, 
					TucaoApplication.getUserId_2(),TucaoApplication.getUserKey(),PAGE, TucaoItemActivity.SIZE);
			if (newsItemInfo.getRspCode() == "000000"
					|| "000000".equals(newsItemInfo.getRspCode())) {
				// The news list is emptied first so page 1 is not appended twice. The shown list
				// changes only on the UI thread, and paging restarts from page 1.
				final List<NewsCommentInfo> comments = newsItemInfo.getNewsCommentInfos();
				mHandler.post(new Runnable() {
					public void run() {
						page = 1;
						newsCommentInfos.clear();
						newsCommentInfos.addAll(comments);
					}
				});
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	/*****
	 * edittext addTextLinstener
	 *****/
	@Override
	public void afterTextChanged(Editable s) {
		// Caps the comment at 200 characters: pasting up to 230 with the cursor at 215 keeps the
		// first 200 and puts the cursor at 200. setText calls this method again, but the new
		// length is 200, so it does not repeat.
		editTextView.getSelectionStart();
		Editable editable = editTextView.getText();
		int len = editable.length();
		if (len > 200) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = str.substring(0, 200);
			editTextView.setText(newStr);
			editable = editTextView.getText();
			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
			toast = Toast.makeText(getApplicationContext(), "您的评论字数已超过限制", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
	}

	/**
	 * Required by TextWatcher; only afterTextChanged does any work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 网络太差就显示时间到出现加载对话框提示用户当前网络太差，很差
	 */
	private void delayCancleDialog() {
		// Runs once, 10 seconds (1000 * 10 ms) after onCreate. If the dialog held at that moment
		// is still showing, which can be a send or footer dialog as well as the first load, it is
		// closed, a network error toast is shown and the screen slides out.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCustomProgressDialog != null&& mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					exitActivity();
				}
			}
		}, 1000 * 10l);
	}

	/**
	 * 动画退出
	 */
	private void exitActivity() {
		// Slides the screen out to the right over 300 ms and calls finish when the animation ends,
		// so the activity stays on screen during the slide.
		Animation mAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f);
		mAnimation.setDuration(300);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent mIntent = new Intent();
				mIntent.setClass(TucaoItemActivity.this,
						MenuActivity.class);
				finish();
			}
		});
		root.startAnimation(mAnimation);
	}
}
