package alrerex.spit.com.cn.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import alrerex.spit.com.cn.activity.TucaoItemActivity;

public class JavaScriptinterface {
	private  Context mContext;

	/** Instantiate the interface and set the context */
	public JavaScriptinterface(Context c) {
		mContext = c;
	}

	/** Opens the item page for the id passed from the web page */
	@JavascriptInterface
	public void showToast(String broId) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, TucaoItemActivity.class);
		mIntent.putExtra("broId", broId);
		mContext.startActivity(mIntent);
    }
}
