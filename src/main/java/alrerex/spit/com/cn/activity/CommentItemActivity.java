/*
 * Shows one user's status page in an embedded browser, for the user id passed in the launching
 * intent under "user". The page URL also carries the current time in milliseconds, so each opening
 * requests a different URL. Links on the status host load in the same view, and any other link is
 * handed to the system as a view intent. The screen slides in from the right when created and
 * slides back out before it finishes when the back icon is tapped.
 */
package alrerex.spit.com.cn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Date;

import alrerex.spit.com.cn.util.JavaScriptinterface;
import alrerex.spit.com.cn.util.Logger;

public class CommentItemActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = CommentItemActivity.class.getSimpleName();
	private static final String STATUS_HOST = "i.space.example";
	private WebView mWebView;
	private String userId;
	ViewGroup root;
	ViewGroup top;
	ViewGroup left;
	ImageView left1;
	ViewGroup iconFrame;
	ImageView icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_item_layout);
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line would throw.
		userId = getIntent().getExtras().getString("user");

		mWebView = new WebView(this);
		mWebView = (WebView) findViewById(R.id.web);
		mWebView.setBackgroundColor(Color.WHITE);// 设置背景颜色
		mWebView.getSettings().setJavaScriptEnabled(true);//可用JS
		// Page scripts can reach the JavaScriptinterface object under the global name "android".
		mWebView.addJavascriptInterface( new JavaScriptinterface(this), "android" );
		mWebView.setWebViewClient(new myWebViewClient());
		mWebView.clearFormData();
		mWebView.loadUrl("http://" + STATUS_HOST + "/space2/hisstatus.jsp?userId="
				+ userId + "&newtime=" + new Date().getTime());
		// This time comes from a second Date call, so it can differ by a few milliseconds from the
		// one put in the URL.
		Logger.d(TAG, "userId="+userId+",newtime="+new Date().getTime());
		initView();
		// Runs after initView because it resizes left1 and top, which initView looks up; it runs
		// in onCreate, before the first layout pass, so the changed params are used without a
		// relayout.
		fitOnScreen();
		initAnimation();
	}

	private void initView() {
		root = (ViewGroup) findViewById(R.id.root);
		top = (ViewGroup) findViewById(R.id.top);
		left = (ViewGroup) findViewById(R.id.left);
		left1 = (ImageView) findViewById(R.id.left_1);
		left1.setOnClickListener(this);
	}

	private void initAnimation() {
		// The X offset goes from 1.0 of the view's own width to 0, so a 1080 px wide root starts
		// 1080 px to the right and slides into place over 300 ms.
		Animation startAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
				0f);
		startAnimation.setDuration(300);
		root.startAnimation(startAnimation);
	}
	
	class myWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// A URL with no host, such as a mailto link, gives a null host, fails this equals test
			// and goes to the external viewer.
			if (STATUS_HOST.equals(uri.getHost())) {
				view.loadUrl(url);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			// Returning true tells the WebView the URL was handled here, so same-host links load
			// only through the explicit loadUrl above.
			return true;
		}
	}

	private void fitOnScreen() {
		int size = TucaoApplication.iconSize;
		left1.getLayoutParams().height = size;
		left1.getLayoutParams().width = size;
		RelativeLayout.LayoutParams appToplp = (RelativeLayout.LayoutParams) top.getLayoutParams();
		// The header height is the icon size plus its vertical padding: with size 96 and paddings
		// 10 and 12, top becomes 118 px tall.
		appToplp.height = top.getPaddingTop() + size + top.getPaddingBottom();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.left_1:
			exitActivity();
			break;

		default:
			break;
		}
	}

	private void exitActivity() {
		// This mirrors the entrance, moving root from 0 to one full width to the right.
		Animation endAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
				0f);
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
				// finish waits for the animation's end so the view stays on screen while it slides
				// away.
				finish();
			}
		});
		root.startAnimation(endAnimation);
	}
}
