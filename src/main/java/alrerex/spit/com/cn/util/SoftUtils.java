/*
 * Reads build metadata from the app's own package: the distribution channel from manifest
 * meta-data and the version code. Each falls back to a default when the lookup fails.
 */
package alrerex.spit.com.cn.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import alrerex.spit.com.cn.activity.TucaoApplication;

public class SoftUtils {

	private static final String TAG = SoftUtils.class.getSimpleName();
	public static String getChannel(Context context) {
		String channel = "0000000";
		try {
			PackageManager packagemanager = context.getPackageManager();
			ApplicationInfo applicationinfo = packagemanager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (applicationinfo != null && applicationinfo.metaData != null) {
				Object channelId = applicationinfo.metaData.get("CHANNEL_ID");
				if (channelId != null) {
					String channelText = channelId.toString();
					if (channelText != null) {
						// replace removes every "C", so "C1001" becomes "1001".
						channel = channelText.replace("C", "");
						Logger.d(TAG, "CHANNEL_ID="+channelText);
					}
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Could not read AlrerexTucao_CHANNEL meta-data from AndroidManifest.xml.");
		}
		// Runs on both success and failure, so the application receives "0000000" when no channel
		// is found.
		TucaoApplication.setChannel(channel);
		return channel;
	}
	public static String getVersionCode(Context context){
		String versionCode = "";
		try {
			// Converts the int version code to a string; on failure the empty default is returned.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode+"";
		} catch (Exception e) {
			Logger.e(TAG, "Could not read AlrerexTucao_VERSIONCODE  from AndroidManifest.xml.");
		}
		return versionCode;
	}
	
}
