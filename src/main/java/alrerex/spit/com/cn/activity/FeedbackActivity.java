/*
 * Collects feedback text and an optional phone number and sends them to the server along with the
 * application's stored user id and key. A tap on publish with empty text only shows a prompt;
 * otherwise the request runs on a worker thread, and a toast on the UI thread reports success or
 * failure. The screen slides in from the right on creation and slides out before finishing when
 * the back icon is tapped.
 */
package alrerex.spit.com.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.util.ImageUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	ViewGroup root;
	ViewGroup top;
	View left1;
	TextView center;
	TextView publish;
	EditText editTxt;
	EditText phone;
	private PublishInfo publishInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initView();
		fitOnScreen();
		initAnimation();
	}

	private void initView() {
		left1 = findViewById(R.id.left_1);
		center = (TextView) findViewById(R.id.center);
		top = (ViewGroup) findViewById(R.id.top);
		root = (ViewGroup) findViewById(R.id.root);
		
		phone = (EditText) findViewById(R.id.phone_number);
		editTxt= (EditText) findViewById(R.id.edit_txt);
		publish = (TextView) findViewById(R.id.publish);
		
		left1.setOnClickListener(this);
		publish.setOnClickListener(this);
		
		center.setText("意见反馈");
	}

	private void fitOnScreen() {
		int size = TucaoApplication.iconSize;
		left1.getLayoutParams().height = size;
		left1.getLayoutParams().width = size;
		center.getLayoutParams().height = size;
		RelativeLayout.LayoutParams appToplp = (RelativeLayout.LayoutParams) top.getLayoutParams();
		appToplp.height = top.getPaddingTop() + size + top.getPaddingBottom();
		// The phone field and the publish button get the same height as the header icon, so the
		// rows line up with it.
		RelativeLayout.LayoutParams appToplp1 = (RelativeLayout.LayoutParams) phone.getLayoutParams();
		appToplp1.height = size;
		RelativeLayout.LayoutParams appToplp2 = (RelativeLayout.LayoutParams) publish.getLayoutParams();
		appToplp2.height = size;
		ImageUtils.getPicSize(getResources(),R.drawable.publish_bt);
	}
	
	private void initAnimation() {
		Animation startAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		startAnimation.setDuration(300);
		root.startAnimation(startAnimation);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.left_1:
			Animation endAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					1.0f, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f);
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
		case R.id.publish:
			String text=null;
			// The phone number is sent as typed, even when empty; only the feedback text is
			// required.
			final String phone_number = phone.getText().toString();
			final String edit_txt = editTxt.getText().toString();
			// Text made only of spaces is not empty and so passes this check.
			if (edit_txt == null || "".equals(edit_txt)) {
				text = "内容不能为空!请输入您的意见!";
			} else {
				// The suggestion is sent on a worker, and its result is told on the UI thread.
				new Thread() {
					public void run() {
						// The field is cleared first, so a thrown request leaves it null and is
						// reported as a failure.
						publishInfo = null;
						try {
							publishInfo = SystemForTuCao.getInstance().getSuggestData(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(),edit_txt,phone_number);
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							final String result;
							// Success needs a response whose code equals "000000"; no response, an
							// exception or any other code gives the failure toast.
							if (publishInfo == null
									|| (publishInfo.getRspCode() != "000000"
									&& !"000000".equals(publishInfo.getRspCode()))) {
								result = "反馈失败!";
							}else{
								result = "反馈成功,感谢您！";
							}
							// Toasts are shown from the UI thread, so the final result string is
							// posted there from the worker.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(FeedbackActivity.this, result, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}.start();
				// Leaving here skips the prompt toast below, whose text is still null on this
				// path.
				break;
			}
			// Reached only when the feedback text was empty, so text holds the prompt asking for
			// input.
			Toast mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			mToast.show();
			break;
		default:
			break;
		}
	}
}
