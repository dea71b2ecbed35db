/*
 * Hosts the main screen: a top bar, a toggled left menu and one page at a time in app_content.
 * showPage ends the current BaseMangager and resets the shared top-bar views before building the
 * next page, so each page starts from the same bar; settings and share are plain inflated layouts
 * with no manager. The receiver, registered in onCreate and removed in onDestroy, turns the
 * service's broadcasts into shake dialogs or the new-message dot, and reloads the messages page
 * when it is the current one. locationChoice is read from SharedPref on create and written back on
 * every pause.
 */
package alrerex.spit.com.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import alrerex.spit.com.cn.adapter.CustomListViewAdapter;
import alrerex.spit.com.cn.entity.UpdateInfo;
import alrerex.spit.com.cn.manager.AroundNewsManager;
import alrerex.spit.com.cn.manager.BaseMangager;
import alrerex.spit.com.cn.manager.MessageManager;
import alrerex.spit.com.cn.manager.SpaceManager;
import alrerex.spit.com.cn.manager.TucaoManager;
import alrerex.spit.com.cn.manager.TucaobangManager;
import alrerex.spit.com.cn.manager.YugaoManager;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.service.TucaoService;
import alrerex.spit.com.cn.shake.Shake;
import alrerex.spit.com.cn.util.AppUtils;
import alrerex.spit.com.cn.util.SharedPref;
import alrerex.spit.com.cn.util.SoftUtils;
import alrerex.spit.com.cn.util.Util;

/**
 * The main screen: a left navigation and one page at a time in app_content. It starts the
 * background service and shows what its broadcasts report.
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener {
	/** The range of the nearby lists; kept in SharedPref. */
	public static String locationChoice;
	/** Hash codes of the posts opposed, supported, collected and reported in this run. */
	public static Set<Integer> ifCai = new HashSet<Integer>();
	/**
	 * Being static, these sets outlast this activity and are shared by every page.
	 */
	public static Set<Integer> ifDing = new HashSet<Integer>();
	public static Set<Integer> ifCollect = new HashSet<Integer>();
	public static Set<Integer> ifTousu = new HashSet<Integer>();

	/**
	 * Every id here gets this activity as its click listener; all but exit go to showPage, where
	 * an id with no branch leaves an empty page.
	 */
	private static final int[] NAV_IDS = { R.id.left_navigation_news, R.id.left_navigation_tucao,
			R.id.left_navigation_tucaoBang, R.id.left_navigation_space, R.id.left_navigation_message,
			R.id.left_navigation_share, R.id.left_navigation_setting, R.id.left_navigation_yugao,
			R.id.left_navigation_exit };

	private View menu;
	private ViewGroup appContent;
	private View left1;
	private TextView center;
	private ImageView right1;
	private ImageView right2;
	private View centerRoot;
	private ImageView centerIcon;
	private ImageView messageTagTop;
	private BaseMangager manager;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Anything other than the two shake actions is one of the two message actions.
			if ("intent.tucao.action_shake".equals(action)) {
				Shake.showReciveShakeDialog(MenuActivity.this, intent.getStringExtra("friendName"),
						intent.getStringExtra("friendId"));
			} else if ("intent.tucao.action_location_shake".equals(action)) {
				Shake.showShakeDialog(MenuActivity.this, intent.getStringExtra("receiveName"),
						intent.getStringExtra("receiveId"));
			} else {
				// Set by comparison, so the no-new-message action sets the flag to false and hides
				// the dot.
				TucaoApplication.hasNewMessage = "intent.tucao.action_has_new_mesg".equals(action);
				messageTagTop.setVisibility(TucaoApplication.hasNewMessage ? View.VISIBLE : View.GONE);
				// Only the messages page reloads on a message action; other pages just see the dot
				// change.
				if (manager instanceof MessageManager) {
					manager.onRefresh();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_layout);
		locationChoice = new SharedPref().getTucaoLocation(this);
		menu = findViewById(R.id.menu);
		appContent = (ViewGroup) findViewById(R.id.app_content);
		left1 = findViewById(R.id.left_1);
		center = (TextView) findViewById(R.id.center);
		right1 = (ImageView) findViewById(R.id.right_1);
		right2 = (ImageView) findViewById(R.id.right_2);
		centerRoot = findViewById(R.id.center_root);
		centerIcon = (ImageView) findViewById(R.id.center_icon);
		messageTagTop = (ImageView) findViewById(R.id.message_tag_top);
		View top = findViewById(R.id.app_top);
		// The bar's height is the icon size plus its vertical padding, e.g. padding 8 and 8 with
		// an icon of 48 gives 64; topHeight keeps that total for other screens.
		top.getLayoutParams().height = top.getPaddingTop() + TucaoApplication.iconSize + top.getPaddingBottom();
		TucaoApplication.topHeight = top.getLayoutParams().height;
		left1.setOnClickListener(this);
		for (int id : NAV_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("intent.tucao.action_has_new_mesg");
		filter.addAction("intent.tucao.action_no_new_mesg");
		filter.addAction("intent.tucao.action_shake");
		filter.addAction("intent.tucao.action_location_shake");
		// The export flag exists from Android 13 on; RECEIVER_NOT_EXPORTED keeps other apps'
		// broadcasts out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// The receiver is registered before the service starts, so broadcasts the service sends
		// early already have a listener.
		startService(new Intent(this, TucaoService.class));
		// The news page is the first page shown.
		showPage(R.id.left_navigation_news);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_1) {
			menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v.getId() == R.id.left_navigation_exit) {
			AppUtils.quitDialog(this);
		} else {
			showPage(v.getId());
		}
	}

	/**
	 * Ends the current page and shows the chosen one, with the top bar put back as pages expect.
	 */
	private void showPage(int id) {
		// The old page's onDestory runs before its views are removed; manager is nulled so that
		// choosing settings or share leaves no page object behind.
		if (manager != null) {
			manager.onDestory();
			manager = null;
		}
		appContent.removeAllViews();
		menu.setVisibility(View.GONE);
		// Resets every top-bar view a page may have changed: right1 shown with no listener, right2
		// and the center icon hidden, the center click removed. Each branch then changes only what
		// it needs.
		right1.setVisibility(View.VISIBLE);
		right1.setOnClickListener(null);
		right2.setVisibility(View.GONE);
		centerRoot.setOnClickListener(null);
		centerIcon.setVisibility(View.GONE);
		// Both location pages put the range in the title, show the center icon and receive the
		// device's last fix, which can be null when no provider has one.
		if (id == R.id.left_navigation_news) {
			center.setText(locationChoice);
			centerIcon.setVisibility(View.VISIBLE);
			AroundNewsManager news = new AroundNewsManager(this, left1, center, right1, centerRoot, centerIcon,
					TucaoApplication.getGloabLocation());
			news.OnCreate(appContent);
			manager = news;
		} else if (id == R.id.left_navigation_tucao) {
			center.setText(locationChoice);
			centerIcon.setVisibility(View.VISIBLE);
			TucaoManager tucao = new TucaoManager(this, left1, center, right1, centerRoot, centerIcon,
					TucaoApplication.getGloabLocation());
			tucao.OnCreate(appContent);
			manager = tucao;
		} else if (id == R.id.left_navigation_tucaoBang) {
			// This page gets right2 where other pages get right1 and sets its own title; right1 is
			// shown again after its setup, whatever the manager did to it.
			TucaobangManager bang = new TucaobangManager(this, left1, center, right2, right1, centerIcon,
					TucaoApplication.getGloabLocation());
			bang.OnCreate(appContent);
			right1.setVisibility(View.VISIBLE);
			manager = bang;
		} else if (id == R.id.left_navigation_space) {
			center.setText(R.string.space);
			right2.setVisibility(View.VISIBLE);
			SpaceManager space = new SpaceManager(this, left1, center, right1, right2);
			space.OnCreate(appContent);
			manager = space;
		} else if (id == R.id.left_navigation_message) {
			center.setText(R.string.message);
			MessageManager message = new MessageManager(this, left1, right1, messageTagTop);
			message.OnCreate(appContent);
			manager = message;
		} else if (id == R.id.left_navigation_yugao) {
			center.setText(R.string.yu_gao);
			right1.setVisibility(View.GONE);
			YugaoManager yugao = new YugaoManager(this);
			yugao.onCreate(appContent);
			manager = yugao;
		} else if (id == R.id.left_navigation_setting) {
			showSetting();
		} else if (id == R.id.left_navigation_share) {
			showShare();
		}
		// Settings and share have no manager, so the right button is hidden for them.
		if (manager == null) {
			right1.setVisibility(View.GONE);
		}
	}

	/**
	 * The settings page: the shake switch, then feedback, help, about and the update check.
	 */
	private void showSetting() {
		center.setText(R.string.setting);
		// Inflating with appContent as root attaches the layout and returns appContent, so the
		// lookups below search the whole content area.
		View page = getLayoutInflater().inflate(R.layout.setting_layout, appContent);
		ListView shake = (ListView) page.findViewById(R.id.nav_more_listView2);
		shake.setAdapter(new CustomListViewAdapter(this, new int[] { R.drawable.v2 }, new String[] { getString(R.string.item_string_1) },
				CustomListViewAdapter.STATE_SEND));
		ListView more = (ListView) page.findViewById(R.id.nav_more_listView3);
		more.setAdapter(new CustomListViewAdapter(this, new int[] { R.drawable.v2, R.drawable.v2, R.drawable.v2,
				R.drawable.v2 }, new String[] { getString(R.string.item_string_4),
				getString(R.string.item_string_5), getString(R.string.item_string_6), getString(R.string.item_string_7) }));
		more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 2 open feedback, help and about; every other position, here only
				// position 3, checks for an update.
				if (position == 0) {
					startActivity(new Intent(MenuActivity.this, FeedbackActivity.class));
				} else if (position == 1) {
					startActivity(new Intent(MenuActivity.this, AssistanceActivity.class));
				} else if (position == 2) {
					startActivity(new Intent(MenuActivity.this, AboutActivity.class));
				} else {
					checkUpdate();
				}
			}
		});
	}

	/** Asks the server on a worker; the answer is told on the UI thread. */
	private void checkUpdate() {
		// Runs on a plain thread rather than the shared executor; each Toast goes through
		// runOnUiThread because it is made from this worker. The server's prompt is shown when
		// present, otherwise its rspMsg.
		new Thread() {
			public void run() {
				try {
					final UpdateInfo info = SystemForTuCao.getInstance().getUpdateData(TucaoApplication.getUserId_2(),
							TucaoApplication.getUserKey(), SoftUtils.getVersionCode(MenuActivity.this), "android",
							String.valueOf(TucaoApplication.width), String.valueOf(TucaoApplication.height), "tucao", "0");
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MenuActivity.this, info.getPrompt() != null ? info.getPrompt() : info.getRspMsg(),
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MenuActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * The share page: a text that goes to Sina Weibo with the stored token.
	 */
	private void showShare() {
		center.setText(R.string.share);
		View page = getLayoutInflater().inflate(R.layout.share_layout, appContent);
		final EditText text = (EditText) page.findViewById(R.id.edit_text);
		page.findViewById(R.id.publish_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.shareWEIBO(MenuActivity.this, null, text.getText().toString(), null);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the screen directly: it opens the same quit dialog as the exit item.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.quitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Written on every pause, so the current range is kept even if the process is killed while
		// in the background.
		new SharedPref().setTucaoLocation(this, locationChoice);
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the current page's onDestory runs; manager is not nulled
		// because the activity is ending.
		unregisterReceiver(receiver);
		if (manager != null) {
			manager.onDestory();
		}
		super.onDestroy();
	}
}
