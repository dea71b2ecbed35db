/*
 * Shows shake dialogs through DialogUtil and, on confirm, either sends a shake to another user or
 * opens that user's space. The two sending variants look up the caller's profile and call
 * SendShakeData on a new thread, then report success or failure as a toast. The toast is posted
 * through a Handler created when the dialog is shown. These methods must therefore run on a thread
 * with a Looper, because the no-argument Handler constructor requires one.
 */
package alrerex.spit.com.cn.shake;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import alrerex.spit.com.cn.activity.HisSpaceActivity;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.MySpaceInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.DialogUtil;
import alrerex.spit.com.cn.util.Logger;

public class Shake {
	/**
	 * Toast texts that showPrompt displays after a send.
	 */
	public static final String SUCCEES = "发送成功";
	public static final String FAILURE = "发送失败";
	
	static String TAG = Shake.class.getSimpleName();
	
	/**
	 * 震动对话框
	 * 
	 * @param context
	 * @param receiveName
	 * @param receiveId
	 */
	public static void showShakeDialog(final Context context,
			final String receiveName, final String receiveId) {
		// Bound to the caller's Looper; the worker thread posts its toast here.
		final Handler mHandler = new Handler();
		
		String content = "\""+receiveName+"\"在您500米以内,振动TA吗?";
		DialogUtil.DialogOnClickListener listener = new DialogUtil.DialogOnClickListener() {

			@Override
			public void onClick() {
				new Thread(new Runnable() {
					// Message text, built on the worker thread before sending.
					String msg;

					@Override
					public void run() {
						try {
							String nickName = null;
							MySpaceInfo myInfo = SystemForTuCaoSecond
									.getInstance().getMySpaceInfo(
											TucaoApplication.getUserId_2(),
											TucaoApplication.getUserKey(), true);
							if (myInfo != null) {
								nickName = myInfo.getNickName();
							}

							// Without a profile nickname the message is placeholder_userId; with
							// one, it is the nickname, a quote mark and a fixed phrase.
							if (nickName == null) {
								msg = "邻友" + "_"
										+ TucaoApplication.getUserId_2();
							} else {
								msg = nickName + "\"" + "在您的匿名吐槽贴振您";
							}

							PublishInfo  publishInfo = SystemForTuCaoSecond
									.getInstance().SendShakeData(
											TucaoApplication.getUserId_2(),
											receiveId, msg);
							// Success needs a non-null response whose code equals "000000",
							// ignoring case; anything else, including any exception below, shows
							// FAILURE.
							if (publishInfo == null
									|| !"000000".equalsIgnoreCase(publishInfo
											.getRspCode())) {
								showPrompt(context, FAILURE, mHandler);
							} else {
								showPrompt(context, SUCCEES, mHandler);
							}

						} catch (Exception e) {
							showPrompt(context, FAILURE, mHandler);
						}
					}
				}).start();
			}
		};
		DialogUtil.showShakeDialog(context, content,"振TA", listener);
	}

	/**
	 * 震动匿名用户对话框
	 * 
	 * @param context
	 * @param receiveId
	 */
	public static void showAnonymityShakeDialog(final Context context,
			final String receiveId) {
		String content = "TA已被保护，是否振动TA一下";
		// Delegates with a fixed prompt text.
		showAnonymityShakeDialog(context,  receiveId, content);
	}

	/**
	 * 震动匿名用户对话框
	 * 
	 * @param context
	 * @param content
	 * @param receiveId
	 */
	public static void showAnonymityShakeDialog(final Context context,
			final String receiveId, String content) {
		final Handler mHandler = new Handler();
		DialogUtil.DialogOnClickListener listener = new DialogUtil.DialogOnClickListener() {

			@Override
			public void onClick() {
				new Thread(new Runnable() {
					String msg;

					@Override
					public void run() {
						try {
							MySpaceInfo myInfo = SystemForTuCaoSecond
									.getInstance().getMySpaceInfo(
											TucaoApplication.getUserId_2(),
											TucaoApplication.getUserKey(), true);
							if (myInfo != null) {
								myInfo.getNickName();
							}

							// Fixed message text that carries no sender name.
							msg = "在您的匿名吐槽贴振您";
							Logger.d(TAG, "receiveId=" + receiveId);
							PublishInfo  publishInfo = SystemForTuCaoSecond
									.getInstance().SendShakeData(
											TucaoApplication.getUserId_2(),
											receiveId, msg);
							if (publishInfo == null
									|| !"000000".equalsIgnoreCase(publishInfo
											.getRspCode())) {
								showPrompt(context, FAILURE, mHandler);
							} else {
								showPrompt(context, SUCCEES, mHandler);
							}

						} catch (Exception e) {
							showPrompt(context, FAILURE, mHandler);
						}
					}
				}).start();
			}
		};

		DialogUtil.showShakeDialog(context, content,"发送", listener);
	}

	/**
	 * 接受震动对话框
	 * 
	 * @param context
	 * @param receiveName
	 * @param receiveId
	 */
	public static void showReciveShakeDialog(final Context context,
			String receiveName, final String receiveId) {
		// Confirming starts HisSpaceActivity with the sender id as the "user" extra; no network
		// call is made.
		String content = "\"" + receiveName + "\"在您的匿名吐槽贴振您";
		DialogUtil.DialogOnClickListener listener = new DialogUtil.DialogOnClickListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.setClass(context, HisSpaceActivity.class);
				intent.putExtra("user", receiveId);
				context.startActivity(intent);
			}
		};
		DialogUtil.showShakeDialog(context, content,"进TA空间", listener);
	}

	/**
	 * Runs DialogUtil.showToast on the handler's thread rather than on the calling worker thread.
	 */
	static void showPrompt(final Context context,final String msg, final Handler mHandler) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.showToast(context, msg);
			}
		});
	}

}
