/*
 * Shows an exit confirmation for an Activity; confirming finishes it and resets
 * TucaoApplication.isStall to false.
 */
package alrerex.spit.com.cn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import alrerex.spit.com.cn.activity.TucaoApplication;

public class AppUtils {

	/**
	 * 退出确认对话框，确认后结束Activity并重置isStall
	 * @param ac
	 */
	public static void quitDialog(final Activity ac){
		AlertDialog.Builder ab=new AlertDialog.Builder(ac);
		ab.setTitle("退出提示").setMessage("你真的要退出吗").setPositiveButton("退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ac.finish();
				TucaoApplication.isStall=false;
			}
		}).setNegativeButton("取消", null);
		// The cancel button has a null listener, so it only closes the dialog.
		ab.create().show();
	}
}
