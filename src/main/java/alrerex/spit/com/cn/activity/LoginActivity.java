/*
 * Decides on launch where the user goes, and otherwise runs one of four ways in. onCreate sends a
 * first run without the guide to SlidePageActivity and a stored login to MenuActivity, ending this
 * screen in both cases; only when neither applies does it build the form. Each network path runs
 * as a Task on the shared executor through run(), which first shows the progress dialog. The
 * Task's answer goes through enter(), which posts to mHandler, and mHandler dismisses the dialog
 * on the UI thread and either opens MenuActivity or shows the message; any exception a Task throws
 * becomes the same network-error message.
 */
package alrerex.spit.com.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import alrerex.spit.com.cn.entity.CommentsWeiboForSina;
import alrerex.spit.com.cn.entity.RegisterInfo;
import alrerex.spit.com.cn.entity.UserInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.AccessNetManager;
import alrerex.spit.com.cn.util.SharedPref;
import alrerex.spit.com.cn.util.SoftUtils;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.weibo.net.DialogError;
import alrerex.spit.com.cn.weibo.net.Weibo;
import alrerex.spit.com.cn.weibo.net.WeiboDialogListener;
import alrerex.spit.com.cn.weibo.net.WeiboException;

/**
 * The launcher. A first run shows the guide, a stored login goes straight to the main screen;
 * otherwise the user logs in, registers, signs in with Sina or comes in as a guest.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String SINA_KEY = "tucao";
	private static final String SINA_REDIRECT = "http://i.tucao.example/sina";

	private AccessNetManager netManager;
	private EditText userName;
	private EditText password;
	private CustomProgressDialog mCustomProgressDialog;

	/**
	 * Handles the workers' results on the UI thread: what 0 opens the main screen and ends login,
	 * any other what shows obj as text. Both paths dismiss the dialog that run() showed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCustomProgressDialog.dismiss();
			if (msg.what == 0) {
				startActivity(new Intent(LoginActivity.this, MenuActivity.class));
				finish();
			} else {
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netManager = new AccessNetManager(this);
		// guideShown stops the guide from being shown a second time in the same process when the
		// user comes back here from it.
		if (!netManager.isInstall() && !TucaoApplication.guideShown) {
			TucaoApplication.guideShown = true;
			startActivity(new Intent(this, SlidePageActivity.class));
			finish();
			return;
		}
		// A stored login skips the form; clearing casualTlag marks the user as signed in rather
		// than a guest.
		if (netManager.isLogin()) {
			TucaoApplication.casualTlag = null;
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.login_layout);
		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
		findViewById(R.id.enter).setOnClickListener(this);
		// The dialog is created once and reused by every request; it exists only when the form is
		// shown.
		mCustomProgressDialog = CustomProgressDialog.createDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// The name is trimmed but the password is not, so spaces in a password count; an empty
			// value in either field stops before any request.
			final String name = userName.getText().toString().trim();
			final String pwd = password.getText().toString();
			if ("".equals(name) || "".equals(pwd)) {
				Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			run(new Task() {
				public void run() throws Exception {
					UserInfo userInfo = SystemForTuCaoSecond.getInstance().LoginInfo(name, pwd,
							SoftUtils.getChannel(LoginActivity.this));
					// The credentials are stored only after enter() accepts the answer, so a
					// rejected password is never saved.
					if (enter(userInfo.getRspCode(), userInfo.getRspMsg(), userInfo.getUserId(),
							userInfo.getUserKey(), null)) {
						netManager.writeLoginMessage(name, pwd);
					}
				}
			});
			break;
		case R.id.register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.enter:
			run(new Task() {
				public void run() throws Exception {
					// Registers this device by its IMEI as a guest; passing "casual" to enter()
					// marks the session as a guest session.
					RegisterInfo info = SystemForTuCao.getInstance().getRegisterData(
							netManager.getImei(), "android", "0", SoftUtils.getChannel(LoginActivity.this));
					enter(info.getRspCode(), info.getRspMsg(), info.getUserId(), info.getUserKey(), "casual");
				}
			});
			break;
		case R.id.login_sina:
			// Authorization runs in the SDK's dialog and SinaListener receives the result; the
			// same constant is passed as both consumer values.
			Weibo weibo = Weibo.getInstance();
			weibo.setupConsumerConfig(SINA_KEY, SINA_KEY);
			weibo.setRedirectUrl(SINA_REDIRECT);
			weibo.authorize(this, new SinaListener());
			break;
		}
	}

	/**
	 * Takes over the ids of a successful answer and opens the main screen; else shows the message.
	 */
	private boolean enter(String rspCode, String rspMsg, String userId, String userKey, String casual) {
		// Only the code "000000" counts as success; a null message falls back to the generic
		// network-error text.
		if (!"000000".equals(rspCode)) {
			mHandler.obtainMessage(1, rspMsg != null ? rspMsg : "网络异常").sendToTarget();
			return false;
		}
		TucaoApplication.setUserId(userId);
		TucaoApplication.setUserKey(userKey);
		TucaoApplication.casualTlag = casual;
		// A signed-in user is stored with "1" as the third value, a guest with null.
		netManager.writeInstallMessage(userId, userKey, casual == null ? "1" : null);
		mHandler.sendEmptyMessage(0);
		return true;
	}

	private interface Task {
		void run() throws Exception;
	}

	/**
	 * Shows the dialog on the calling UI thread, then runs the task off it. Every task here ends
	 * in enter() or throws, so mHandler always gets a message and dismisses the dialog.
	 */
	private void run(final Task task) {
		mCustomProgressDialog.show();
		TucaoApplication.getExecutor().execute(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					mHandler.obtainMessage(1, "网络异常").sendToTarget();
				}
			}
		});
	}

	/**
	 * Keeps the Sina token where sharing reads it, then registers the Sina user with the backend.
	 */
	private class SinaListener implements WeiboDialogListener {
		public void onComplete(Bundle values) {
			// The token is saved before the backend call, so it is kept even if registration with
			// the backend fails.
			final String token = values.getString("access_token");
			new SharedPref().getSharedPref(LoginActivity.this).edit().putString("dataforsina", token).commit();
			LoginActivity.this.run(new Task() {
				public void run() throws Exception {
					// Fetches the Sina profile first, then passes its fields and this app's
					// version code to the backend's third-party login, whose answer carries ids
					// like a normal login.
					CommentsWeiboForSina sina = SystemForTuCaoSecond.getInstance().getSinaUserInfo(token);
					UserInfo userInfo = SystemForTuCaoSecond.getInstance().getUserInfoByThirdParty("sina",
							SoftUtils.getVersionCode(LoginActivity.this), sina.getName(),
							sina.getScreen_name(), sina.getSex(), sina.getHead_img(), sina.getId());
					enter(userInfo.getRspCode(), userInfo.getRspMsg(), userInfo.getUserId(),
							userInfo.getUserKey(), null);
				}
			});
		}

		public void onError(DialogError e) {
			Toast.makeText(LoginActivity.this, "新浪登录失败", Toast.LENGTH_SHORT).show();
		}

		/**
		 * Cancelling leaves the form as it is, without a message.
		 */
		public void onCancel() {
		}

		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this, "新浪登录失败", Toast.LENGTH_SHORT).show();
		}
	}
}
