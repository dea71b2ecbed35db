/*
 * Registers an account from a username, which must be a phone number or an email, and a password
 * typed twice. The input is checked locally first, then sent to the server on a worker thread. On
 * success the handler stores the returned user id and key and moves on to RegisterDataActivity. On
 * failure the server's message, or nothing, is shown and the progress dialog closes. Every
 * validation message goes into the single numberFailure text view, and the left button returns to
 * LoginActivity.
 */
package alrerex.spit.com.cn.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alrerex.spit.com.cn.config.CommonAPinterface;
import alrerex.spit.com.cn.entity.RegisteInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.AccessNetManager;
import alrerex.spit.com.cn.util.StringUtils;
import alrerex.spit.com.cn.util.Util;
import alrerex.spit.com.cn.view.CustomProgressDialog;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = RegisterActivity.class.getSimpleName();
	/**
	 * The device model is sent with the registration request as its type.
	 */
	private static final String TYPE = android.os.Build.MODEL;
	private TextView center;
	private ImageView left1;
	private ImageView right1;
	private ViewGroup root;
	private ViewGroup top;
	private EditText userName_text;
	private EditText password_text;
	private EditText again_password_text;
	private View register, login;
	/**
	 * The OS string is "android " followed by the platform release string.
	 */
	private String os = "android " + android.os.Build.VERSION.RELEASE;
	private LayoutInflater inflater;
	private TextView numberFailure;
	private ImageView logSina, logTecent;
	private AccessNetManager netManager;
	private String imei;
	private RegisteInfo registeInfo;
	private CustomProgressDialog mCustomProgressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
		// The IMEI is read once here and then captured by the registration thread.
		netManager = new AccessNetManager(this);
		imei = netManager.getImei();
		initView();
		fitOnScreen();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		left1 = (ImageView) findViewById(R.id.left_1);
		left1.setImageResource(R.drawable.tucao_details_back_drawable);
		center = (TextView) findViewById(R.id.center);
		top = (ViewGroup) findViewById(R.id.top);
		root = (ViewGroup) findViewById(R.id.root);
		center.setText("注册");
		root = (ViewGroup) findViewById(R.id.root);
		right1=(ImageView) findViewById(R.id.right_1);
		right1.setVisibility(View.VISIBLE);
		numberFailure = (TextView) findViewById(R.id.number_false);

		left1.setOnClickListener(this);
		right1.setOnClickListener(this);

		userName_text = (EditText) findViewById(R.id.register_username);
		password_text = (EditText) findViewById(R.id.register_password);
		again_password_text = (EditText) findViewById(R.id.register_password_again);
		right1.setImageResource(R.drawable.right_enter_drawable);
		 right1.setOnClickListener(this);
		 numberFailure = (TextView) findViewById(R.id.number_false);

		
	}

	/**
	 * 布局适配屏幕
	 */
	private void fitOnScreen() {
		int iconSize = TucaoApplication.iconSize;
		left1.getLayoutParams().height = iconSize;
		left1.getLayoutParams().width = iconSize;
		left1.setBackgroundResource(R.drawable.login_cancel_drawable);
		center.getLayoutParams().height = iconSize;
		// Unlike the space screen, this layout requires that top sits inside a LinearLayout.
		LinearLayout.LayoutParams appToplp = (LinearLayout.LayoutParams) top.getLayoutParams();
		// The bar height is the icon size plus the top and bottom padding.
		appToplp.height = top.getPaddingTop() + iconSize + top.getPaddingBottom();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		

		case R.id.left_1:
			// Calling finish removes this screen, so login does not return to it.
			startActivity(new Intent().setClass(RegisterActivity.this, LoginActivity.class));
			finish();
			break;
		case R.id.right_1:
			// 注册
			
			final String userName = userName_text.getText().toString();
			final String password = password_text.getText().toString();
			String again_password = again_password_text.getText().toString();
			// On failure, checkRegister has already written the reason into numberFailure, so the
			// dialog only appears when the local checks pass.
			if (checkRegister(password, again_password, userName)) {
				mCustomProgressDialog = CustomProgressDialog.createDialog(this);
                mCustomProgressDialog.setMessage("骚等,神马都是浮云的注册中...");
                mCustomProgressDialog.show();
				try {
					// This is a second format check with StringUtils. The message depends on an
					// '@' being present, so "abc@x" reports an illegal email and "123" reports an
					// illegal phone number.
					if(!StringUtils.checkMobile(userName)&&!StringUtils.checkMail(userName)){
						if (userName.contains("@")) {
							numberFailure.setText("非法邮箱");
						} else {
							numberFailure.setText("非法手机号");
						}
						numberFailure.setVisibility(View.VISIBLE);
					
						mCustomProgressDialog.dismiss();
					}
					new Thread() {
						public void run() {
							try {
								// This call runs on a worker. Any exception, including a null response
								// reaching getRspCode, lands in the catch, which dismisses the dialog on
								// the UI thread.
								registeInfo = SystemForTuCaoSecond.getInstance().getRegisteInfo(userName,
										password, imei, os, TYPE, CommonAPinterface.CHANNEL);
								// "000000" is the success code. The success path goes through
								// mHandler, which stores the account and changes screens.
								if (registeInfo.getRspCode() == "000000"
										|| registeInfo.getRspCode().equals("000000")) {
									mHandler.sendEmptyMessage(0);
								} else {
									// mHandler is created while the activity is being constructed
									// on the main thread, so posted runnables touch the views on
									// the UI thread.
									mHandler.post(new Runnable() {
										public void run() {
											numberFailure.setVisibility(View.VISIBLE);
											numberFailure.setText(registeInfo.getRspMsg());
											mCustomProgressDialog.dismiss();
										}
									});
								}
							} catch (Exception e) {
								mHandler.post(new Runnable() {
									public void run() {
										mCustomProgressDialog.dismiss();
									}
								});
								e.printStackTrace();
							}
						}
					}.start();
				} catch (Exception e) {
					mCustomProgressDialog.dismiss();
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * 更新界面
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is sent only after a success code. registeInfo was written by the worker
			// before sending, so it holds this attempt's response.
			switch (msg.what) {
			case 0:
				mCustomProgressDialog.dismiss();
				TucaoApplication.setUserId(registeInfo.getUserId());
				TucaoApplication.setUserKey(registeInfo.getUserKey());
				netManager.writeInstallMessage(registeInfo.getUserId(), registeInfo.getUserKey(),
						"1");
				startActivity(new Intent().setClass(RegisterActivity.this, RegisterDataActivity.class));
				finish();
				break;
			
			}
		}
	};

	
	/**
	 * 校验注册输入的用户名和密码
	 */
	private boolean checkRegister(String password, String again_password, String userName) {
		// Null or empty input reports user_name. Otherwise a name that Util.checkNum rejects must
		// pass Util.checkEmail, and one it accepts must pass Util.checkPhone. Only then is the
		// password pair checked.
		if (userName != null && !"".equals(userName)) {
			if (!Util.checkNum(userName)) {
				if (!Util.checkEmail(userName)) {
					numberFailure.setVisibility(View.VISIBLE);
					numberFailure.setText(R.string.email_check);
					return false;
				} else {
					if (checkPassword(password, again_password)) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				if (!Util.checkPhone(userName)) {
					numberFailure.setVisibility(View.VISIBLE);
					numberFailure.setText(R.string.phone_check);
					return false;
				} else {
					if (checkPassword(password, again_password)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} else {
			numberFailure.setVisibility(View.VISIBLE);
			numberFailure.setText(R.string.user_name);
			return false;
		}
	}

	/**
	 * An empty password reports pass_word, one that Util.checkPassword rejects reports
	 * pass_word_error_fuhao, and a mismatch reports pass_word_error. A match hides numberFailure,
	 * which clears any earlier message.
	 */
	private boolean checkPassword(String password, String again_password) {
		boolean isCheckPwd = false;
		if (password != null && !"".equals(password)) {
			if (!Util.checkPassword(password)) {
				numberFailure.setVisibility(View.VISIBLE);
				numberFailure.setText(R.string.pass_word_error_fuhao);
				return false;
			} else {
				// A null confirmation makes equals return false, so it counts as a mismatch.
				if (password == again_password || password.equals(again_password)) {
					numberFailure.setVisibility(View.GONE);
					isCheckPwd = true;
				} else {
					numberFailure.setVisibility(View.VISIBLE);
					numberFailure.setText(R.string.pass_word_error);
					return false;
				}
			}
		} else {
			numberFailure.setVisibility(View.VISIBLE);
			numberFailure.setText(R.string.pass_word);
			return false;

		}
		return isCheckPwd;
	}

	private boolean checkIfRegister() {
		// A missing key reads as "0", and only "1", in any case, returns true.
		SharedPreferences userInfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		String ifRegister = userInfo.getString("ifRegister", "0");
		if ("1".equalsIgnoreCase(ifRegister)) {
			return true;
		}
		return false;
	}
}
