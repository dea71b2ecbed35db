/*
 * Wraps the connectivity, WiFi, location and telephony services and two private preference files
 * behind one object built from a Context. Mobile data is read and switched through reflective
 * calls on ConnectivityManager, WiFi through WifiManager, and GPS is checked through secure
 * settings and switched by a broadcast to the settings app. Addresses come either from the
 * platform Geocoder or from an HTTP JSON query parsed into Address objects. Install data lives in
 * "userinfo" and login data in "loginInfo", and DeleteUserInfo clears only the latter.
 */
package alrerex.spit.com.cn.util;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问管理工具类。<br>
 * 1.设置手机WiFi开启、关闭、获取<br>
 * 2.设置手机GPRS开启、获取<br>
 * 3.设置手机GPS开启、获取<br>
 * 4.判断手机是否连接互联网<br>
 */
public class AccessNetManager {
	/**
	 * Used both by the reflective mobile-data calls and by isNetworkConnection, which treats a
	 * null manager as no connection.
	 */
	private ConnectivityManager mConnectivityManager = null;
	private TelephonyManager telephonyManager = null;//获取手机标识
	private WifiManager wifimanager = null;//获取手机wifi状态
	private LocationManager lm=null;//获取手机移动网络或GPS状态
	private ContentResolver cr=null;//读取系统设置
	/**
	 * Kept for the GPS broadcast, the Geocoder and SharedPreferences access.
	 */
	private Context context=null;

	public AccessNetManager(Context context) {
		// System services come from the application context, while the content resolver and the
		// stored context come from the Context passed in.
		this.telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		this.mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		
		this.wifimanager=(WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		this.lm=(LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		this.cr=context.getContentResolver();
		
		this.context=context;
	}

	// *******************************手机GPRS网络api******************************

	/**
	 * 打开手机GPRS
	 */
	public final void setMobileNetEnable() throws Exception {
		final String getterName = "getMobileDataEnabled";
		final String setterName = "setMobileDataEnabled";
		// The setter is called only when the getter reports data as off, so calling this while
		// data is already on does nothing.
		boolean isMobileDataEnable = invokeMethod(getterName);
		if (!isMobileDataEnable) {
			invokeBooleanArgMethod(setterName, true);
		}
	}

	/**
	 * ConnectivityManager类中的getMobileDataEnabled反射方法(判断手机GPRS是否打开)
	 */
	public boolean invokeMethod(String methodName) throws Exception {
		// Looks up a public no-argument method by name and casts its result to Boolean. A missing
		// method or a non-Boolean result ends in an exception thrown to the caller.
		Method method = ConnectivityManager.class.getMethod(methodName);
		return (Boolean) method.invoke(mConnectivityManager);
	}

	/**
	 * ConnectivityManager类中的setMobileDataEnabled反射方法(设置手机GPRS打开或关闭)
	 */
	public Object invokeBooleanArgMethod(String methodName, boolean isEnable)
			throws Exception {
		// Looks up the overload that takes a primitive boolean and lifts the reflective access
		// check before invoking it. The method's return value is passed back unchanged.
		Method method = ConnectivityManager.class.getMethod(methodName,
				Boolean.TYPE);
		method.setAccessible(true);
		return method.invoke(mConnectivityManager, isEnable);
	}

	// *******************************WIFI网络api***************************
	/**
	 * 打开手机wifi
	 */
	public void wifiOn() {
		// WifiManager is only asked to change state when the current state differs from the wanted
		// one, and wifiOff mirrors this with false.
		if(!wifimanager.isWifiEnabled()){
			wifimanager.setWifiEnabled(true);
		}
	}

	/**
	 * 关闭手机wifi
	 */
	public void wifiOff() {
		if(wifimanager.isWifiEnabled()){
			wifimanager.setWifiEnabled(false);
		}
	}

	// ******************************判断手机网络连接状况*****************************
	/**
	 * 判断WiFi是否连接
	 *
	 * @return true wifi已连接; false wifi未连接
	 */
	public boolean isWiFiActive() {
		return isNetworkConnection("WIFI");
	}

	/**
	 * 判断手机GPRS是否连接
	 *
	 * @return true 连接; false 未连接;
	 */
	public boolean isMobileActive() {
		return isNetworkConnection("MOBILE");
	}

	/**
	 * 判断网络是否连接
	 *
	 * @param connType "WIFI" or "MOBILE"
	 * @return true 连接; false 未连接;
	 */
	private boolean isNetworkConnection(String connType) {
		if (mConnectivityManager != null) {
			// Type names are compared ignoring case, so "wifi" matches "WIFI". The first connected
			// network of that type gives true. No match or a null array gives false.
			NetworkInfo[] info = mConnectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equalsIgnoreCase(connType)) {
						if (info[i].isConnected())
							return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	// *******************************手机GPS状态api******************************
	/**
	 * 开启手机GPS。<p>
	 * 根据SDK版本选择判断GPS是否开启的方式，未开启时调用toggleGPS()。
	 */
	public void startGPS() throws Exception {
		// The FROYO comparison decides which check is used: the settings string in isGPSEnable or
		// the reflective call in isGPSEnable2DownVersion. Either way, toggleGPS is sent only when
		// the check reports GPS as off.
		if (Util.sdkCompare(android.os.Build.VERSION_CODES.FROYO)) {
			if (!isGPSEnable()) {
				toggleGPS();
			}
		}else if(!isGPSEnable2DownVersion()){
			toggleGPS();
		}
	}

	/**
	 * 切换手机GPS.
	 */
	private void toggleGPS() {
		// Builds an explicit intent for the settings widget provider with the ALTERNATIVE category
		// and a custom data URI, and sends it as a broadcast through a PendingIntent. A cancelled
		// PendingIntent is only logged.
		Intent gpsIntent = new Intent();
		gpsIntent
				.setClassName("com.android.settings",
						"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断GPS是否被启用（反射调用Settings.Secure.isLocationProviderEnabled）
	 */
	private boolean isGPSEnable2DownVersion() throws Exception{
		// Loads Settings$Secure by name through ModeClassLoader.cl and invokes the static
		// isLocationProviderEnabled with the resolver and "gps". Lookup and invocation failures
		// propagate to startGPS.
		Class clazz=ModeClassLoader.cl.loadClass("android.provider.Settings$Secure");
		Method method=clazz.getMethod("isLocationProviderEnabled", ContentResolver.class,String.class);
		return (Boolean) method.invoke(clazz, cr,"gps");
	}
	
	/**
	 * 判断GPS是否被启用
	 *
	 * @return true 已经启用; false 未启用
	 */
	private boolean isGPSEnable() {
		String providers = Settings.Secure.getString(cr,Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// The allowed-providers setting is a text list, so GPS counts as on when the list contains
		// "gps". A null setting means off.
		return providers != null ? providers.contains(LocationManager.GPS_PROVIDER) : false;
	}


	/**
	 * 判断网络定位是否可用
	 * @return boolean
	 */
	public boolean isNetworkEnable() {
		return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	/**
	 * 判断GPS定位是否可用
	 * @return boolean
	 */
	public boolean isLMCheckGPSEnable() {
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * 判断当前wifi状态是否为正在关闭或已开启
	 */
	public boolean getWifiState(){
		// True for WIFI_STATE_DISABLING and WIFI_STATE_ENABLED. The state is read once for each
		// comparison.
		return wifimanager.getWifiState()==WifiManager.WIFI_STATE_DISABLING||wifimanager.getWifiState()==WifiManager.WIFI_STATE_ENABLED;
	}
	/**
	 * 获取手机唯一标识码（imei）
	 */
	public String getImei(){
		return telephonyManager.getDeviceId();
	}
	
	/**
	 * 根据Location获取实际地址
	 */
	public String getAdderssByLocation(Location location )throws IOException{
		Geocoder geocoder=new Geocoder(context,Locale.CHINA);
		StringBuffer sb=new StringBuffer();
		double lat=location.getLatitude();
		double lon=location.getLongitude();
		// Asks for a single result, so at most one Address is examined.
		List<Address> addresses=geocoder.getFromLocation(lat,lon, 1);
			if(addresses!=null){
				if(addresses.size()>0){
					Address address=addresses.get(0);
					if(address.getAddressLine(1)!=null){
						sb.append(address.getAddressLine(1)).append(" ");
						if(address.getAddressLine(2)!=null){
							sb.append(address.getAddressLine(2)).append(" ");
							if(address.getAddressLine(3)!=null){
								sb.append(address.getAddressLine(3)).append("");
								sb.append(" ±"+location.getAccuracy()+"米");
							}
						}
					}
				}
			}
		return sb.toString();
	}
	/**
	 * 根据经纬度获取地址
	 */
	public static List<Address> getaddressLocation(double lat, double lon, int maxResults) {
		// Latitude and longitude are joined by a comma into the query. The whole body is read into
		// one string, and readLine drops the line breaks.
		String url = "http://maps.google.com/maps/geo?q=" + lat + ","+ lon + "&output=json&sensor=false";
		String response = "";
		List<Address> results = new ArrayList<Address>();
		HttpClient httpClientObj = new DefaultHttpClient();
		try {
			HttpGet getObj = new HttpGet(url);
			HttpEntity entity = httpClientObj.execute(getObj).getEntity();
			BufferedReader urlReader = new BufferedReader(new InputStreamReader(entity.getContent()));
			String buff = null;
			while ((buff = urlReader.readLine()) != null) {
				response = response + buff;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the request failed, response is still empty and the JSONObject constructor throws, so
		// an empty list is returned. A body without "Placemark" ends the same way.
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray responseArray = jsonObject.getJSONArray("Placemark");
			for (int i = 0; i < responseArray.length() && i < maxResults; i++) {
				Address addy = new Address(java.util.Locale.getDefault());
				try {
					JSONObject jsl = responseArray.getJSONObject(i);
					String addressLine = jsl.getString("address");
					// Keeps only the text before the first comma, so "Main St 1, City, Country"
					// becomes "Main St 1".
					if (addressLine.contains(",")) {
						addressLine = addressLine.split(",")[0];
					}
					addy.setAddressLine(0, addressLine);
					jsl = jsl.getJSONObject("AddressDetails").getJSONObject("Country");

					addy.setCountryName(jsl.getString("CountryName"));
					addy.setCountryCode(jsl.getString("CountryNameCode"));
					jsl = jsl.getJSONObject("AdministrativeArea");
					addy.setAdminArea(jsl.getString("AdministrativeAreaName"));
					jsl = jsl.getJSONObject("Locality");
					addy.setLocality(jsl.getString("LocalityName"));
					jsl = jsl.getJSONObject("Thoroughfare");
					addy.setThoroughfare(jsl.getString("ThoroughfareName"));
				} catch (JSONException e) {
					// A missing key anywhere in the Country, AdministrativeArea, Locality,
					// Thoroughfare chain skips this placemark. Skipped entries still count toward
					// maxResults, because i grows anyway.
					e.printStackTrace();
					continue;
				}
				results.add(addy);
			}
		} catch (JSONException e) {
			return results;
		}
		return results;
	}

	/**
	 * 判断是否已保存安装信息（userId或userKey）
	 */
	public boolean isInstall(){
		boolean isinstall=false;
		SharedPreferences sh=context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// Either key alone counts as installed, and the values are not checked.
		if(sh.contains("userId")||sh.contains("userKey")){
			isinstall=true;
		}
		return isinstall;
	}
	/**
	 * Both ids are written to "userinfo" in one commit. ifRegister is written only when it is
	 * non-null, so a null leaves any earlier value in place.
	 */
	public void writeInstallMessage(String userId,String userKey,String ifRegister){
		SharedPreferences sh=context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sh.edit();
		editor.putString("userId", userId);
		editor.putString("userKey", userKey);
		if(ifRegister!=null){
			editor.putString("ifRegister", ifRegister);
		}
		editor.commit();
	}
	
	/**
	 * 判断用户是否处于登录状态
	 */
	public boolean isLogin(){
		boolean isLogin=false;
		SharedPreferences sharedPreferences=context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		// Either key counts as logged in; writeLoginMessage sets both keys and DeleteUserInfo
		// removes them.
		if(sharedPreferences.contains("userName")||sharedPreferences.contains("password")){
			isLogin=true;
		}
		return isLogin;
	}
	/**
	 * 存入登陆信息（密码只存加盐摘要：下次启动凭userinfo中的userId和userKey进入，不再读密码）
	 */
	public void writeLoginMessage(String username,String password){
		SharedPreferences sharedPreferences=context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString("userName", username);
		// Stores the salted digest rather than the password. The salt is random on each call, so
		// checking a password later means re-deriving it with the salt stored before the colon.
		editor.putString("password", digest(password));
		editor.commit();
	}

	/**
	 * 密码的PBKDF2摘要，形如"盐:摘要"（Base64）
	 */
	private static String digest(String password) {
		try {
			// Uses PBKDF2-HMAC-SHA1 with a fresh 16-byte salt, 10000 iterations and a 160-bit key,
			// which gives 20 bytes. NO_WRAP Base64 turns these into 24 and 28 characters, so the
			// result is 53 characters long. A missing algorithm gives null.
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 160)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
	/**
	 * 删除用户登陆信息
	 */
	public void DeleteUserInfo(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Clears every key in "loginInfo", so isLogin turns false. "userinfo" is untouched, so
		// isInstall stays true.
		editor.clear();
		editor.commit();
	}
}
