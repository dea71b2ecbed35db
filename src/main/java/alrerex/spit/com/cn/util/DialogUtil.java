/*
 * Keeps one static progress dialog and one static alert dialog, so a new one replaces a showing
 * one of the same kind. showDialog builds a two-button alert whose positive button runs a
 * DialogOnClickListener. showShakeDialog and showLoginDialog both go through it, the latter with a
 * listener that opens LoginActivity.
 */
package alrerex.spit.com.cn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import alrerex.spit.com.cn.activity.LoginActivity;

/**
 *
 * 对于对话框的拓展工具类.
 */
public class DialogUtil {
	/**
	 * The only progress dialog. showLoadDialog replaces it and closeLoadDialog dismisses it, but
	 * the reference is kept.
	 */
	private static ProgressDialog dialog=null;
								
	/**
	 * 加载进度框（直到被取消）.
	 * @param message   对话框中显示的文字
	 */
	public static void showLoadDialog(Context context, String message) {
		if(dialog!=null){
			dialog.dismiss();
		}
		// The dialog is indeterminate and not cancelable, so the back key cannot close it; only
		// closeLoadDialog or the next showLoadDialog does.
		dialog = ProgressDialog.show(context, "", message, true);
		dialog.setCancelable(false);
	}
	
	/**
	 * 关闭进度提示框
	 */
	public static void closeLoadDialog() {
		if (dialog!=null)
			dialog.dismiss();
	}
	
	
	
	

	/**
	 * 摇一摇内容提示框
	 * 
	 * @param mesg
	 */
	public static void showShakeDialog(Context context,String mesg, String buttonText, final DialogOnClickListener listener) {
		showDialog(context, mesg, buttonText, listener);

	}
	
	/**
	 * 误操作或填写有问题时，提示登陆
	 * @param ac
	 * @param mesg
	 */
	public static void showLoginDialog(final Activity ac,String mesg){
		String buttonText="登录";
		DialogOnClickListener listener=new DialogOnClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.setClass( ac, LoginActivity.class);
				ac.startActivity(intent);
			}
		};
		showDialog(ac, mesg, buttonText, listener);
	}
	
	
	/**
	 * 弹出提示对话框.
	 * 
	 * @param context
	 *            界面的上下文环境
	 * @param mesg
	 *            提示内容
	 * @param buttonText
	 *            提示用户进一步交互时的实际提示
	 * @param listener
	 *            对话框的按钮事件监听器接口
	 */
	public static void showDialog(Context context, String mesg,String buttonText, final DialogOnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(mesg);
		builder.setTitle("提示");
		builder.setPositiveButton(buttonText,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//处理点击进一步交互按钮时需处理的事情
						listener.onClick();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("关闭",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Cancels an alert still on screen, so at most one alert from this class shows at a time.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.cancel();
		}
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The last alert shown by showDialog, held so the next call can cancel it.
	 */
	static AlertDialog alertDialog;

	/**
	 * 进一步交互时，处理不同的事件
	 */
	public interface DialogOnClickListener {
		public void onClick();
	}
	
	
	
	public static void showToast(Context context, String say) {
		Toast.makeText(context, say,  Toast.
				      LENGTH_SHORT).show();
	}
}
