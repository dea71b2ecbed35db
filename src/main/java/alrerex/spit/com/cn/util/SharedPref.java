/*
 * Reads and writes app settings in the private "pref_tucao" preferences file, opening it once per
 * instance and reusing it afterwards.
 */
package alrerex.spit.com.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
	private SharedPreferences sharedPref;
	private final String KEY_TUCAO_LOCATION = "TucaoLcation";
	private final String KEY_WEIBO_SINA__TOKEN = "dataforsina";
	private final String KEY_SHAKE_SETTING = "shake";

	public  SharedPreferences getSharedPref(Context context) {
		// A context is needed only on the first call; after that the cached preferences are
		// returned and the argument is ignored, even if it is null.
		if(sharedPref==null){
			if(context==null){
				throw new RuntimeException("sharePref初始化异常，context为null");
			}
			sharedPref = context.getSharedPreferences("pref_tucao",
					Context.MODE_PRIVATE);
		}
		return sharedPref;
	}
	public  String getTucaoLocation(Context context){
		return getSharedPref(context).getString(KEY_TUCAO_LOCATION, "周边3公里");
	}
	public void setTucaoLocation(Context context,String location){
		// commit writes synchronously before it returns.
		getSharedPref(context).edit().putString(KEY_TUCAO_LOCATION, location).commit();
	}
	
	public String getSinaToken(Context context){
		return getSharedPref(context).getString(KEY_WEIBO_SINA__TOKEN, null);
	}
	
	public String getShakeSetting(Context context){
		// The shake setting is stored as a string and defaults to "true" when it has never been
		// set.
		return getSharedPref(context).getString(KEY_SHAKE_SETTING, "true");
	}
	public void setShakeSetting(Context context,String setting){
		getSharedPref(context).edit().putString(KEY_SHAKE_SETTING, setting).commit();
	}

}
