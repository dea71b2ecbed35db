/*
 * Wraps the app's HTTP API and the Tencent and Sina Weibo APIs behind one lazily created instance.
 * Each method packs its arguments into name-value pairs or a query string, sends them through
 * NetOperation.httpPost or httpGet, and maps the JSON reply onto an entity object or list. A reply
 * is parsed only when it is non-null and non-empty; otherwise the caller gets an entity with no
 * fields set, an empty list, or null. Most app endpoints return an rspCode, and data fields are
 * read only when it equals "000000". The remind and activity fetchers store a "&readId=..." string
 * in TucaoApplication.ids, the same form getAlreadyNewMessageData appends to its request URL.
 */
package alrerex.spit.com.cn.net;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.AttendCollectsInfo;
import alrerex.spit.com.cn.entity.CollectListInfo;
import alrerex.spit.com.cn.entity.CommentsWeiboForSina;
import alrerex.spit.com.cn.entity.DiaryInfo;
import alrerex.spit.com.cn.entity.DynamicInfo;
import alrerex.spit.com.cn.entity.FansCollectInfo;
import alrerex.spit.com.cn.entity.MySpaceInfo;
import alrerex.spit.com.cn.entity.NewMessageInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.entity.ReceiveShakeInfo;
import alrerex.spit.com.cn.entity.RegisteInfo;
import alrerex.spit.com.cn.entity.RemindInfo;
import alrerex.spit.com.cn.entity.UserInfo;
import alrerex.spit.com.cn.entity.UserInforToQQ;
import alrerex.spit.com.cn.net.upload.UploadFile;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemForTuCaoSecond {
	public final static String TAG = "SystemForTuCaoSecond";
	/**
	 * Sina gender value that getSinaUserInfo maps to sex "1"; any other gender value maps to "0".
	 */
	private static final String MAN = "m";
	private static final String WOMEN = "w";
	/**
	 * The single shared instance, created on the first getInstance call and kept for the life of
	 * the class.
	 */
	private static SystemForTuCaoSecond operationForTucaoSecond = null;

	private SystemForTuCaoSecond() {

	}

	/**
	 * The constructor is private, so this is the only way to get an instance; the first call
	 * creates it and every later call returns that same object.
	 */
	public static SystemForTuCaoSecond getInstance() {
		if (operationForTucaoSecond == null) {
			operationForTucaoSecond = new SystemForTuCaoSecond();
		}
		return operationForTucaoSecond;
	}

	// 发布吐槽数据
	public PublishInfo getReportInfo(String userId, String userKey, String lat,
			String lng, String address, String type, String linkId,
			String info, String isOpen) throws ClientProtocolException,
			IOException, JSONException {
		// All nine arguments are posted as form fields under their own names, and only rspCode and
		// rspMsg are read back from the reply.
		List<NameValuePair> reportPairs = new ArrayList<NameValuePair>();
		reportPairs.add(new BasicNameValuePair("userId", userId));
		reportPairs.add(new BasicNameValuePair("userKey", userKey));
		reportPairs.add(new BasicNameValuePair("lat", lat));
		reportPairs.add(new BasicNameValuePair("lng", lng));
		reportPairs.add(new BasicNameValuePair("address", address));
		reportPairs.add(new BasicNameValuePair("type", type));
		reportPairs.add(new BasicNameValuePair("linkId", linkId));
		reportPairs.add(new BasicNameValuePair("info", info));
		reportPairs.add(new BasicNameValuePair("isOpen", isOpen));
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/appuser/report.do", reportPairs);
		PublishInfo publishInfo = new PublishInfo();
		// A null or empty reply returns a PublishInfo whose code and message were never set; a
		// reply missing either key throws JSONException.
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			publishInfo.setRspCode(jsonObject.getString("rspCode"));
			publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
		}
		return publishInfo;
	}

	// 获取@我的数据
	public List<RemindInfo> getRemindData(String userId, String userKey)
			throws ClientProtocolException, IOException, JSONException {
		// Passes null page and size with ifRead false, so the overload below falls back to page
		// "1" and size "-10".
		return getRemindData(userId, userKey, null, null, false);
	}

	// 获取@我的数据
	public List<RemindInfo> getRemindData(String userId, String userKey,
			String page, String size, boolean ifRead)
			throws ClientProtocolException, IOException, JSONException {
		// With ifRead the size is sent negated, e.g. "10" becomes "-10"; a null size becomes the
		// text "-null", which is non-null and so counts as a given size below.
		if (ifRead) {
			size = "-" + size;
		}
		List<NameValuePair> remindInfoPair = new ArrayList<NameValuePair>();
		remindInfoPair.add(new BasicNameValuePair("userId", userId));
		remindInfoPair.add(new BasicNameValuePair("userKey", userKey));
		// Page and size are sent only as a pair; if either is null both fall back to page "1" and
		// size "-10", the same form an ifRead request with size "10" produces.
		if (page != null && size != null) {
			remindInfoPair.add(new BasicNameValuePair("page", page));
			remindInfoPair.add(new BasicNameValuePair("size", size));
		} else {
			remindInfoPair.add(new BasicNameValuePair("page", "1"));
			remindInfoPair.add(new BasicNameValuePair("size", "-10"));
		}
		// Logs the full GET URL built from the same pairs that are sent on the next line.
		Logger.d(TAG,
				"url="
						+ Util.mapParamsToUrl(
								"http://i.app.example/apiproj/msg/remind.do",
								remindInfoPair));
		String json = NetOperation.httpGet(
				"http://i.app.example/apiproj/msg/remind.do", remindInfoPair);
		List<RemindInfo> remindInfos = new ArrayList<RemindInfo>();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			// Only code "000000" leads to parsing; any other code returns the empty list and
			// leaves TucaoApplication.ids as it was.
			if (jsonObject.getString("rspCode") == "000000"
					|| "000000".equals(jsonObject.getString("rspCode"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("revRemindList");
				// Gathers one "&readId=<id>" segment per entry, e.g. entries with ids 5 and 9 give
				// "&readId=5&readId=9".
				StringBuffer ids = new StringBuffer();
				for (int i = 0; i < jsonArray.length(); i++) {
					RemindInfo remindInfo = new RemindInfo();
					JSONObject jsonLeng = jsonArray.getJSONObject(i);
					remindInfo.setRemindImage(jsonLeng
							.getString("remindImage"));
					remindInfo.setSendTime(jsonLeng
							.getString("sendTime"));
					remindInfo
							.setSendId(jsonLeng.getString("sendId"));
					remindInfo
							.setLinkId(jsonLeng.getString("linkId"));
					remindInfo.setMsgId(jsonLeng.getString("msgId"));
					remindInfo.setLocation(jsonLeng
							.getString("location"));
					remindInfo.setReadflag(jsonLeng
							.getString("readflag"));
					remindInfo.setRemindWords(jsonLeng
							.getString("remindWords"));
					remindInfo.setRemindType(jsonLeng
							.getString("remindType"));
					remindInfo
							.setPostName(jsonLeng.getString("postName"));
					remindInfo.setImage(jsonLeng.getString("image"));
					// The id is appended before the anonymity check below, so entries left out of
					// the returned list are still named in the readId string.
					ids.append("&readId="
							+ jsonLeng.getString("id"));
					// Entries whose remindWords contain TucaoApplication.ANONYMOUS are dropped
					// from the result.
					if (!remindInfo.getRemindWords().contains(
							TucaoApplication.ANONYMOUS)) {
						remindInfos.add(remindInfo);
					}
				}

				// Replaces the shared readId string with this page's ids; an empty revRemindList
				// sets it to the empty string.
				TucaoApplication.ids = ids.toString();
				return remindInfos;
			}
		}
		return remindInfos;
	}

	// 获取动态数据
	public List<DynamicInfo> getDynamicData(String userId, String userKey)
			throws ClientProtocolException, IOException, JSONException {
		// Same defaults as getRemindData: null page and size, ifRead false, giving page "1" and
		// size "-10".
		return getDynamicData(userId, userKey, null, null, false);
	}

	// 获取动态数据
	public List<DynamicInfo> getDynamicData(String userId, String userKey,
			String page, String size, boolean ifRead)
			throws ClientProtocolException, IOException, JSONException {
		// Negates the size exactly as getRemindData does, e.g. "20" becomes "-20".
		if (ifRead) {
			size = "-" + size;
		}
		List<NameValuePair> dynamicInfoPair = new ArrayList<NameValuePair>();
		dynamicInfoPair.add(new BasicNameValuePair("userId", userId));
		dynamicInfoPair.add(new BasicNameValuePair("userKey", userKey));
		// Both page and size must be non-null to be sent; otherwise page "1" and size "-10" are
		// used.
		if (page != null && size != null) {
			dynamicInfoPair.add(new BasicNameValuePair("page", page));
			dynamicInfoPair.add(new BasicNameValuePair("size", size));
		} else {
			dynamicInfoPair.add(new BasicNameValuePair("page", "1"));
			dynamicInfoPair.add(new BasicNameValuePair("size", "-10"));
		}
		Logger.d(TAG,
				"url="
						+ Util.mapParamsToUrl(
								"http://i.app.example/apiproj/msg/act.do",
								dynamicInfoPair));
		String json = NetOperation.httpGet(
				"http://i.app.example/apiproj/msg/act.do", dynamicInfoPair);
		List<DynamicInfo> dynamicInfos = new ArrayList<DynamicInfo>();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("rspCode") == "000000"
					|| "000000".equals(jsonObject.getString("rspCode"))) {
				// Activities come from revActList; each needs all eleven fields read below plus
				// id, and a missing one throws JSONException.
				JSONArray jsonArray = jsonObject.getJSONArray("revActList");
				StringBuffer ids = new StringBuffer();
				for (int i = 0; i < jsonArray.length(); i++) {
					DynamicInfo dynamicInfo = new DynamicInfo();
					JSONObject jsonLeng = jsonArray.getJSONObject(i);
					dynamicInfo.setSendTime(jsonLeng
							.getString("sendTime"));
					dynamicInfo
							.setSendId(jsonLeng.getString("sendId"));
					dynamicInfo
							.setLinkId(jsonLeng.getString("linkId"));
					dynamicInfo.setMsgId(jsonLeng.getString("msgId"));
					dynamicInfo.setLocation(jsonLeng
							.getString("location"));
					dynamicInfo
							.setReadflag(jsonLeng.getString("readflag"));
					dynamicInfo
							.setActWords(jsonLeng.getString("actWords"));
					dynamicInfo.setActType(jsonLeng
							.getString("actType"));
					dynamicInfo
							.setPostName(jsonLeng.getString("postName"));
					dynamicInfo.setTitle(jsonLeng.getString("title"));
					dynamicInfo.setImage(jsonLeng.getString("image"));
					// As with reminders, every entry's id goes into the readId string, including
					// entries hidden below.
					ids.append("&readId="
							+ jsonLeng.getString("id"));

					// Entries whose actWords contain TucaoApplication.ANONYMOUS are left out of
					// the list.
					if (!dynamicInfo.getActWords().contains(
							TucaoApplication.ANONYMOUS)) {
						dynamicInfos.add(dynamicInfo);
					}
				}
				// Overwrites the same shared TucaoApplication.ids that getRemindData writes, so
				// whichever of the two ran last decides its content.
				TucaoApplication.ids = ids.toString();
				return dynamicInfos;
			}
		}
		return dynamicInfos;
	}

	// 获取未读消息数据
	public NewMessageInfo getNewMessageData(String userId, String userKey)
			throws ClientProtocolException, IOException, JSONException {

		// Posts only the credentials; the reply's per-category counters are copied as strings.
		List<NameValuePair> newMessageInfoPair = new ArrayList<NameValuePair>();
		newMessageInfoPair.add(new BasicNameValuePair("userId", userId));
		newMessageInfoPair.add(new BasicNameValuePair("userKey", userKey));
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/msg/unreadMsg.do",
				newMessageInfoPair);
		Logger.d(TAG,
				"url=http://i.app.example/apiproj/msg/unreadMsg.do?userId="
						+ userId + "&userKey=" + userKey);
		// On an empty reply or a code other than "000000" every field stays unset, rspCode
		// included, so the caller sees no code at all.
		NewMessageInfo messageInfo = new NewMessageInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("rspCode") == "000000"
					|| "000000".equals(jsonObject.getString("rspCode"))) {

				messageInfo.setActMsgCnt(jsonObject
						.getString("actMsgCnt"));
				messageInfo.setAllMsgCnt(jsonObject
						.getString("allMsgCnt"));
				messageInfo.setAroundMsgCnt(jsonObject
						.getString("aroundMsgCnt"));
				messageInfo.setPrivateMsgCnt(jsonObject
						.getString("privateMsgCnt"));
				messageInfo.setRemindMsgCnt(jsonObject
						.getString("remindMsgCnt"));
				messageInfo.setRspCode(jsonObject
						.getString("rspCode"));
				messageInfo.setRspMsg(jsonObject.getString("rspMsg"));
				messageInfo.setShakeMsgCnt(jsonObject
						.getString("shakeMsgCnt"));
				messageInfo.setSysMsgCnt(jsonObject
						.getString("sysMsgCnt"));

			}
		}
		return messageInfo;
	}

	// 获取已读消息数据
	public PublishInfo getAlreadyNewMessageData(String userId, String userKey,
			String msgType, String readIds) throws ClientProtocolException,
			IOException, JSONException {
		List<NameValuePair> alreadyNewMessageInfoPair = new ArrayList<NameValuePair>();
		alreadyNewMessageInfoPair.add(new BasicNameValuePair("userId", userId));
		alreadyNewMessageInfoPair
				.add(new BasicNameValuePair("userKey", userKey));
		alreadyNewMessageInfoPair
				.add(new BasicNameValuePair("msgType", msgType));
		alreadyNewMessageInfoPair
				.add(new BasicNameValuePair("readIds", readIds));
		// Every value travels in the URL query; readIds is appended directly after msgType, so it
		// must already start with "&readId=" segments like those held in TucaoApplication.ids,
		// e.g. "...&msgType=2&readId=5&readId=9".
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/msg/updateReadMsg.do?userId="
						+ userId + "&userKey=" + userKey + "&msgType="
						+ msgType + readIds);
		Logger.d(TAG,
				"http://i.app.example/apiproj/msg/updateReadMsg.do?userId="
						+ userId + "&userKey=" + userKey + "&msgType="
						+ msgType + readIds);
		// Only the code and message of the reply are kept.
		PublishInfo publishInfo = new PublishInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			publishInfo.setRspCode(jsonObject.getString("rspCode"));
			publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
		}
		return publishInfo;
	}

	// 发送摇一摇数据
	public PublishInfo SendShakeData(String sendId, String receiveId,
			String words) throws ClientProtocolException, IOException,
			JSONException {
		// Sends sender id, receiver id and words without user credentials; only the reply's code
		// and message are returned.
		List<NameValuePair> sendShakeInfoPair = new ArrayList<NameValuePair>();
		sendShakeInfoPair.add(new BasicNameValuePair("sendId", sendId));
		sendShakeInfoPair.add(new BasicNameValuePair("receiveId", receiveId));
		sendShakeInfoPair.add(new BasicNameValuePair("words", words));

		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/msg/sendShake.do",
				sendShakeInfoPair);
		PublishInfo publishInfo = new PublishInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			publishInfo.setRspCode(jsonObject.getString("rspCode"));
			publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
		}
		return publishInfo;
	}

	// 接收摇一摇数据
	public List<ReceiveShakeInfo> getShakeData(String userId, String userKey,
			String page) throws ClientProtocolException, IOException,
			JSONException {
		// The page value is sent as given, with no size and no default for null.
		List<NameValuePair> ShakeInfoPair = new ArrayList<NameValuePair>();
		ShakeInfoPair.add(new BasicNameValuePair("userId", userId));
		ShakeInfoPair.add(new BasicNameValuePair("userKey", userKey));
		ShakeInfoPair.add(new BasicNameValuePair("page", page));
		
		List<ReceiveShakeInfo> receiveShakeInfos = new ArrayList<ReceiveShakeInfo>();
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/msg/shakeInfoRev.do",
				ShakeInfoPair);
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("rspCode") == "000000"
					|| "000000".equals(jsonObject.getString("rspCode"))) {

				// Entries come from privateDetailList; unlike reminders and activities, none are
				// filtered out and no readId string is stored.
				JSONArray jsonArray = jsonObject
						.getJSONArray("privateDetailList");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonLeng = jsonArray.getJSONObject(i);
					ReceiveShakeInfo receiveShakeInfo = new ReceiveShakeInfo();

					receiveShakeInfo.setSendHead(jsonLeng
							.getString("sendHead"));
					receiveShakeInfo.setSendName(jsonLeng
							.getString("sendName"));
					receiveShakeInfo.setLocation(jsonLeng
							.getString("location"));
					receiveShakeInfo.setSendTime(jsonLeng
							.getString("sendTime"));
					receiveShakeInfo.setImage(jsonLeng
							.getString("image"));
					receiveShakeInfo.setId(jsonLeng.getString("id"));
					receiveShakeInfo.setRelationship(jsonLeng
							.getString("relationship"));
					receiveShakeInfo
							.setSendId(jsonLeng.getString("sendId"));
					receiveShakeInfo.setReceiveId(jsonLeng
							.getString("receiveId"));
					receiveShakeInfo
							.setWords(jsonLeng.getString("words"));
					receiveShakeInfo.setReceiveName(jsonLeng
							.getString("receiveName"));
					receiveShakeInfo.setReceiveHead(jsonLeng
							.getString("receiveHead"));
					receiveShakeInfo.setIsValid(jsonLeng
							.getString("isValid"));
					receiveShakeInfo.setReadflag(jsonLeng
							.getString("readflag"));
					// Each entry must carry all fourteen keys read above; a missing one throws
					// JSONException and the partly built list is lost.
					receiveShakeInfos.add(receiveShakeInfo);

				}
				return receiveShakeInfos;
			}
		}
		return receiveShakeInfos;
	}
	/**
	 * Sends one id as readId to the shake update endpoint with no user credentials and returns the
	 * reply's code and message.
	 */
	public PublishInfo upDateShake(String id)
			throws ClientProtocolException, IOException, JSONException {

		List<NameValuePair> ShakeInfoPair = new ArrayList<NameValuePair>();
		ShakeInfoPair.add(new BasicNameValuePair("readId", id));

		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/msg/updateShake.do",
				ShakeInfoPair);
		PublishInfo publishInfo = new PublishInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			publishInfo.setRspCode(jsonObject.getString("rspCode"));
			publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
		}
		return publishInfo;
	}

	// 注册账号
	public RegisteInfo getRegisteInfo(String content, String pwd, String imei,
			String os, String type, String channel)
			throws ClientProtocolException, IOException, JSONException {
		// Posts the six arguments under their own names; the reply decides which fields are read.
		List<NameValuePair> registePair = new ArrayList<NameValuePair>();
		registePair.add(new BasicNameValuePair("content", content));
		registePair.add(new BasicNameValuePair("pwd", pwd));
		registePair.add(new BasicNameValuePair("imei", imei));
		registePair.add(new BasicNameValuePair("os", os));
		registePair.add(new BasicNameValuePair("type", type));
		registePair.add(new BasicNameValuePair("channel", channel));
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/appuser/reguser.do", registePair);

		System.out.println("====================>" + json);
		RegisteInfo registeInfo = new RegisteInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			// Any code other than "000000" yields only code and message; on "000000" userId and
			// userKey are read as well, and a reply lacking them throws JSONException.
			if (jsonObject.getString("rspCode") != "000000"
					&& !jsonObject.getString("rspCode").equals(
							"000000")) {
				registeInfo.setRspCode(jsonObject
						.getString("rspCode"));
				registeInfo.setRspMsg(jsonObject.getString("rspMsg"));
			} else {
				registeInfo.setUserId(jsonObject
						.getString("userId"));
				registeInfo.setUserKey(jsonObject
						.getString("userKey"));
				registeInfo.setRspCode(jsonObject
						.getString("rspCode"));
				registeInfo.setRspMsg(jsonObject.getString("rspMsg"));
			}
		}
		return registeInfo;
	}

	// 完善用户信息
	public RegisteInfo getRegisteInfo(String userId, String userKey,
			String content, String pwd) throws ClientProtocolException,
			IOException, JSONException {
		// Adds the caller's credentials to content and pwd and posts them to the completeInfo
		// endpoint.
		List<NameValuePair> registePair = new ArrayList<NameValuePair>();
		registePair
				.add(new BasicNameValuePair("userId", userId));
		registePair
				.add(new BasicNameValuePair("userKey", userKey));
		registePair.add(new BasicNameValuePair("content", content));
		registePair.add(new BasicNameValuePair("pwd", pwd));
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/appuser/completeInfo.do",
				registePair);
		Logger.d(TAG, json);
		RegisteInfo registeInfo = new RegisteInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			// Code and message are set here first, so both branches below end with them filled;
			// only "000000" goes on to read userId and userKey.
			registeInfo.setRspCode(jsonObject.getString("rspCode"));
			registeInfo.setRspMsg(jsonObject.getString("rspMsg"));

			if ((registeInfo.getRspCode() != "000000" && !registeInfo
					.getRspCode().equals("000000"))) {

				registeInfo.setRspCode(jsonObject
						.getString("rspCode"));
				registeInfo.setRspMsg(jsonObject.getString("rspMsg"));

			} else {
				// A success reply without userId or userKey throws JSONException.
				registeInfo.setUserId(jsonObject
						.getString("userId"));
				registeInfo.setUserKey(jsonObject
						.getString("userKey"));
			}

		}
		return registeInfo;
	}

	// 登录账号
	public UserInfo LoginInfo(String content, String pwd, String channel)
			throws ClientProtocolException, IOException, JSONException {
		// Sends credentials and channel only; the user fields come from the reply.
		List<NameValuePair> loginPair = new ArrayList<NameValuePair>();
		loginPair.add(new BasicNameValuePair("content", content));
		loginPair.add(new BasicNameValuePair("pwd", pwd));
		loginPair.add(new BasicNameValuePair("channel", channel));
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/appuser/login.do", loginPair);
		UserInfo userInfo = new UserInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);

			userInfo.setRspCode(jsonObject.getString("rspCode"));
			userInfo.setRspMsg(jsonObject.getString("rspMsg"));
			// A refused login carries only the code and the message.
			if ("000000".equals(userInfo.getRspCode())) {
				// These five fields are required on a success reply; if any is absent
				// JSONException is thrown and the caller gets no UserInfo.
				userInfo.setUserId(jsonObject.getString("userId"));
				userInfo.setUserKey(jsonObject.getString("userKey"));
				userInfo.setNickName(jsonObject.getString("nickName"));
				userInfo.setOid(jsonObject.getString("oid"));
				userInfo.setUserLevel(jsonObject.getString("userLevel"));
			}

		}
		return userInfo;
	}

	// 设置头像，昵称，性别
	public PublishInfo SetUserInfo(String userId, String userKey,
			String nickname, String sex, String headImage)
			throws ClientProtocolException, IOException, JSONException {
		// Sends nickname, sex and headImage together with the credentials; only code and message
		// come back.
		List<NameValuePair> userInfoPair = new ArrayList<NameValuePair>();
		userInfoPair.add(new BasicNameValuePair("userId", userId));
		userInfoPair.add(new BasicNameValuePair("userKey", userKey));
		userInfoPair.add(new BasicNameValuePair("nickname", nickname));
		userInfoPair.add(new BasicNameValuePair("sex", sex));
		userInfoPair.add(new BasicNameValuePair("headImage", headImage));
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/appuser/setInfo.do",
				userInfoPair);
		PublishInfo publishInfo = new PublishInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			publishInfo.setRspCode(jsonObject.getString("rspCode"));
			publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
		}
		return publishInfo;
	}

	/**
	 * Returns the picture value from the upload reply, or null for every other outcome.
	 */
	public String uploadPic(String userId, String userKey, String fileName,
			File file, String type) {
		String image = null;
		try {
			// Upload goes to a separate upload host, not the API host used elsewhere in this
			// class.
			String requestUrl = "http://fu.app.example//uploadProj/resultAction.do";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("userKey", userKey);
			map.put("type", type);
			// The degree field is always sent as "0".
			map.put("degree", Integer.toString(0));
			map.put("submit", "submit");
			// 开始上传文件
			PublishInfo publishInfo = UploadFile.uploadFile(map, fileName,
					file, requestUrl);

			// The code is matched ignoring case, and a null PublishInfo from the upload also
			// leaves image null.
			if (publishInfo != null
					&& "000000"
							.equalsIgnoreCase(publishInfo.getRspCode())) {
				image = publishInfo.getPic();
			}
		} catch (Exception e) {
			// Any exception, network or parse, is printed and swallowed, so the caller only sees a
			// null result.
			e.printStackTrace();
		}
		return image;

	}

	/**
	 * 获取腾讯微博用户基本信息
	 */
	public UserInforToQQ getUserInfor(String openid, String access_token,
			String oauth_consumer_key, String oauth_version)
			throws JSONException, IOException {
		// Builds a GET query to the Tencent Weibo user-info API with the four OAuth values
		// appended as given, e.g.
		// "...&openid=X&access_token=Y&oauth_version=2.a&oauth_consumer_key=Z".
		StringBuffer userBuffer = new StringBuffer(
				"https://open.t.qq.com/api/user/info?format=json");
		userBuffer.append("&openid=" + openid);
		userBuffer.append("&access_token=" + access_token);
		userBuffer.append("&oauth_version=" + oauth_version);
		userBuffer.append("&oauth_consumer_key="
				+ oauth_consumer_key);
		String url = userBuffer.toString();
		String qQJSON = NetOperation.httpGet(url);
		// An empty reply still yields a non-null UserInforToQQ with no fields set, so callers
		// never receive null here.
		UserInforToQQ qq;
		if (qQJSON != null && !"".equals(qQJSON)) {
			qq = new UserInforToQQ();
			JSONObject jObject = new JSONObject(qQJSON);

			// A non-null data object marks success: its six profile fields plus the top-level msg
			// and seqid are copied; otherwise only errcode and msg are read.
			if (!jObject.isNull("data")) {
				qq.setName(jObject.getJSONObject("data").getString(
						"name"));
				qq.setNick(jObject.getJSONObject("data").getString(
						"nick"));
				qq.setLocation(jObject.getJSONObject("data")
						.getString("location"));
				qq.setIntroduction(jObject.getJSONObject("data")
						.getString("introduction"));
				qq.setHead(jObject.getJSONObject("data").getString(
						"head"));
				qq.setSex(jObject.getJSONObject("data").getString(
						"sex"));
				qq.setMsg(jObject.getString("msg"));
				qq.setSeqid(jObject.getString("seqid"));
			} else {
				qq.setErrcode(jObject.getString("errcode"));
				qq.setMsg(jObject.getString("msg"));
			}

		} else {
			qq = new UserInforToQQ();
		}
		return qq;
	}

	// 发送腾讯微博
	public String SendWeiBoForTencent(String content, String clientip,
			String access_token, String oauth_consumer_key, String openid,
			String oauth_version) throws ClientProtocolException, IOException,
			JSONException {
		// Posts the content with the OAuth values and returns only the reply's msg text, or null
		// for an empty reply.
		String result = null;
		List<NameValuePair> tencentInfoPair = new ArrayList<NameValuePair>();
		tencentInfoPair.add(new BasicNameValuePair("content",
				content));
		tencentInfoPair.add(new BasicNameValuePair("clientip",
				clientip));
		tencentInfoPair.add(new BasicNameValuePair("access_token",
				access_token));
		tencentInfoPair.add(new BasicNameValuePair(
				"oauth_consumer_key", oauth_consumer_key));
		tencentInfoPair.add(new BasicNameValuePair("openid", openid));
		tencentInfoPair.add(new BasicNameValuePair("oauth_version",
				oauth_version));

		String json = NetOperation.httpPost(
				"https://open.t.qq.com/api/t/add?format=json",
				tencentInfoPair);
		if (json != null && !"".equals(json)) {
			JSONObject jObject = new JSONObject(json);
			result = jObject.getString("msg");
		}
		return result;
	}

	/*
	 * 新浪数据
	 */

	// 获取uid
	public String getSinaUid(String accessToken)
			throws ClientProtocolException, IOException, JSONException {
		// Returns the uid text, or error_code when the reply lacks uid or holds it as JSON null;
		// both come back in the same string, and null only for an empty reply.
		String result = null;
		StringBuffer sBuffer = new StringBuffer(
				"https://api.weibo.com/2/account/get_uid.json");
		sBuffer.append("?access_token=" + accessToken);
		String url = sBuffer.toString();
		String uidJSON = NetOperation.httpGet(url);
		if (uidJSON != null && !"".equals(uidJSON)) {
			JSONObject jsonObject = new JSONObject(uidJSON);

			if (jsonObject.isNull("uid")) {
				result = jsonObject.getString("error_code");
			} else {
				result = jsonObject.getString("uid");
			}

		}
		return result;
	}

	// 新浪微博获取用户信息
	public CommentsWeiboForSina getSinaUserInfo(String accessToken)
			throws ClientProtocolException, IOException, JSONException {
		// The uid may be an error code or null, since getSinaUid returns whichever the reply
		// holds.
		String uid = getSinaUid(accessToken);
		CommentsWeiboForSina commentsWeiboForSina = new CommentsWeiboForSina();
		// When the uid text is "21332" no lookup is made and an empty object is returned; any
		// other value, including null or a different error code, is sent as the uid.
		if (uid != "21332" && !"21332".equals(uid)) {
			StringBuffer sBuffer = new StringBuffer(
					"https://api.weibo.com/2/users/show.json");
			sBuffer.append("?access_token=" + accessToken);
			sBuffer.append("&uid=" + uid);
			String url = sBuffer.toString();
			String uidJSON = NetOperation.httpGet(url);
			if (uidJSON != null && !"".equals(uidJSON)) {
				JSONObject jsonObject = new JSONObject(uidJSON);

				// A reply without id is read as an error object, copying request, error and
				// error_code.
				if (jsonObject.isNull("id")) {
					commentsWeiboForSina.setRequest(jsonObject
							.getString("request"));
					commentsWeiboForSina.setError(jsonObject
							.getString("error"));
					commentsWeiboForSina.setError_code(jsonObject
							.getString("error_code"));
				} else {
					commentsWeiboForSina.setId(jsonObject
							.getString("id"));
					commentsWeiboForSina.setScreen_name(jsonObject
							.getString("screen_name"));
					commentsWeiboForSina.setName(jsonObject
							.getString("name"));
					// Gender "m" becomes sex "1"; any other gender, e.g. "f", becomes "0".
					if (MAN.equals(jsonObject.getString("gender"))) {
						commentsWeiboForSina.setSex("1");
					} else {
						commentsWeiboForSina.setSex("0");
					}
					commentsWeiboForSina.setHead_img(jsonObject
							.getString("profile_image_url"));

				}
			}
		}
		return commentsWeiboForSina;
	}

	// 无需注册的第三方登录
	public UserInfo getUserInfoByThirdParty(String platform, String version,
			String userName, String nickName, String sex, String pic, String uid)
			throws ClientProtocolException, IOException, JSONException {
		// Posts the seven identity fields to the third-party registration endpoint without any app
		// credentials.
		List<NameValuePair> userInfoPair = new ArrayList<NameValuePair>();
		userInfoPair
				.add(new BasicNameValuePair("platform", platform));
		userInfoPair.add(new BasicNameValuePair("version", version));
		userInfoPair
				.add(new BasicNameValuePair("userName", userName));
		userInfoPair
				.add(new BasicNameValuePair("nickName", nickName));
		userInfoPair.add(new BasicNameValuePair("pic", pic));
		userInfoPair.add(new BasicNameValuePair("uid", uid));
		userInfoPair.add(new BasicNameValuePair("sex", sex));
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/appuser/3rdreg.do",
				userInfoPair);

		UserInfo userInfo = new UserInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			// Any code other than "000000" fills only code and message; on "000000" userId and
			// userKey are read too and are required.
			if (jsonObject.getString("rspCode") != "000000"
					&& !"000000".equals(jsonObject
							.getString("rspCode"))) {
				userInfo.setRspCode(jsonObject.getString("rspCode"));
				userInfo.setRspMsg(jsonObject.getString("rspMsg"));
			} else {
				userInfo.setUserId(jsonObject.getString("userId"));
				userInfo.setUserKey(jsonObject
						.getString("userKey"));
				userInfo.setRspCode(jsonObject.getString("rspCode"));
				userInfo.setRspMsg(jsonObject.getString("rspMsg"));
			}
		}
		return userInfo;
	}

	/* 获取我的空间信息 */
	// 不带分页
	// 获取太阳
	public MySpaceInfo getMySpaceInfo(String userId, String userKey,
			boolean ifHide) throws ClientProtocolException, IOException,
			JSONException {
		// No paging: page and size are passed as null, and the overload below still adds them as
		// pairs.
		return getMySpaceInfo(userId, userKey, ifHide, null, null);
	}

	// 带分页
	// 获取太阳信息
	public MySpaceInfo getMySpaceInfo(String userId, String userKey,
			boolean ifHide, String page, String size)
			throws ClientProtocolException, IOException, JSONException {
		// Unlike the other paged fetchers, page and size are added even when null, with no default
		// values.
		List<NameValuePair> mySpaceInfoPair = new ArrayList<NameValuePair>();
		mySpaceInfoPair.add(new BasicNameValuePair("userId", userId));
		mySpaceInfoPair.add(new BasicNameValuePair("userKey", userKey));
		mySpaceInfoPair.add(new BasicNameValuePair("page", page));
		mySpaceInfoPair.add(new BasicNameValuePair("size", size));
		Logger.d(TAG,
				"url="
						+ Util.mapParamsToUrl(
								"http://i.app.example/apiproj/space/checkMySpace.do",
								mySpaceInfoPair));
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/space/checkMySpace.do",
				mySpaceInfoPair);
		MySpaceInfo mySpaceInfo = new MySpaceInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("rspCode") == "000000"
					|| "000000".equals(jsonObject.getString("rspCode"))) {
				mySpaceInfo.setRspCode(jsonObject
						.getString("rspCode"));
				mySpaceInfo.setRspMsg(jsonObject.getString("rspMsg"));
				mySpaceInfo.setUserHead(jsonObject
						.getString("userHead"));
				mySpaceInfo.setSex(jsonObject.getString("sex"));
				mySpaceInfo.setNickName(jsonObject
						.getString("nickName"));
				mySpaceInfo.setLastLocation(jsonObject
						.getString("lastLocation"));
				mySpaceInfo.setFansCount(jsonObject
						.getString("fansCount"));
				mySpaceInfo.setAttnCount(jsonObject
						.getString("attnCount"));
				List<DiaryInfo> diaryInfos = new ArrayList<DiaryInfo>();
				// diaryList is looked up again on each pass; a reply without it throws
				// JSONException after the header fields were already set.
				for (int i = 0; i < jsonObject
						.getJSONArray("diaryList").length(); i++) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("diaryList");

					JSONObject jsonLeng = jsonArray.getJSONObject(i);
					DiaryInfo diaryInfo = new DiaryInfo();
					diaryInfo.setLinkId(jsonLeng.getString("linkId"));
					diaryInfo.setDiaryWords(jsonLeng
							.getString("diaryWords"));
					diaryInfo.setSendTime(jsonLeng
							.getString("sendTime"));
					diaryInfo.setDiaryType(jsonLeng
							.getString("diaryType"));
					// With ifHide, entries whose diaryWords contain TucaoApplication.ANONYMOUS are
					// skipped; without it every entry is kept.
					if (ifHide
							&& diaryInfo.getDiaryWords().contains(
									TucaoApplication.ANONYMOUS)) {
						Logger.d(TAG, "continue");
						continue;
					} else {
						diaryInfos.add(diaryInfo);
					}
				}

				mySpaceInfo.setDiaryInfos(diaryInfos);
				return mySpaceInfo;
			}else {
				mySpaceInfo.setRspCode(jsonObject
						.getString("rspCode"));
				mySpaceInfo.setRspMsg(jsonObject.getString("rspMsg"));
			}
		}
		return mySpaceInfo;

	}

	/* 获取好友空间信息 */
	// 不带分页
	// 获取好友太阳信息
	public MySpaceInfo getFriendsSpaceInfo(String userId, String userKey,
			String friendId) throws ClientProtocolException, IOException,
			JSONException {
		// No paging: the overload below then sends neither page nor size.
		return getFriendsSpaceInfo(userId, userKey, friendId, null, null);
	}

	// 带分页
	// 获取好友太阳信息
	public MySpaceInfo getFriendsSpaceInfo(String userId, String userKey,
			String friendId, String page, String size)
			throws ClientProtocolException, IOException, JSONException {
		List<NameValuePair> friendsSpaceInfoPair = new ArrayList<NameValuePair>();
		friendsSpaceInfoPair.add(new BasicNameValuePair("userId", userId));
		friendsSpaceInfoPair.add(new BasicNameValuePair("userKey", userKey));
		friendsSpaceInfoPair.add(new BasicNameValuePair("friendId", friendId));
		// Page and size are sent only when both are non-null, and no defaults are supplied
		// otherwise.
		if (page != null && size != null) {
			friendsSpaceInfoPair.add(new BasicNameValuePair("page",
					page));
			friendsSpaceInfoPair.add(new BasicNameValuePair("size",
					size));
		}
		Logger.d(TAG, "url="
				+ Util.mapParamsToUrl(
						"http://i.app.example/apiproj/space/checkFriendSpace.do",
						friendsSpaceInfoPair));
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/space/checkFriendSpace.do",
				friendsSpaceInfoPair);
		MySpaceInfo mySpaceInfo = new MySpaceInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("rspCode") == "000000"
					|| "000000".equals(jsonObject.getString("rspCode"))) {

				mySpaceInfo.setRspCode(jsonObject
						.getString("rspCode"));
				mySpaceInfo.setRspMsg(jsonObject.getString("rspMsg"));
				mySpaceInfo.setUserHead(jsonObject
						.getString("userHead"));
				mySpaceInfo.setSex(jsonObject.getString("sex"));
				mySpaceInfo.setNickName(jsonObject
						.getString("nickName"));
				mySpaceInfo.setLastLocation(jsonObject
						.getString("lastLocation"));
				mySpaceInfo.setFansCount(jsonObject
						.getString("fansCount"));
				mySpaceInfo.setAttnCount(jsonObject
						.getString("attnCount"));
				// relation is read only for a friend's space; getMySpaceInfo never sets it.
				mySpaceInfo.setRelation(jsonObject
						.getString("relation"));
				List<DiaryInfo> diaryInfos = new ArrayList<DiaryInfo>();
				for (int i = 0; i < jsonObject
						.getJSONArray("diaryList").length(); i++) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("diaryList");

					JSONObject jsonLeng = jsonArray.getJSONObject(i);
					DiaryInfo diaryInfo = new DiaryInfo();
					diaryInfo.setLinkId(jsonLeng.getString("linkId"));
					diaryInfo.setDiaryWords(jsonLeng
							.getString("diaryWords"));
					diaryInfo.setSendTime(jsonLeng
							.getString("sendTime"));
					diaryInfo.setDiaryType(jsonLeng
							.getString("diaryType"));

					// A friend's diary gets no anonymity filtering, unlike getMySpaceInfo with
					// ifHide.
					diaryInfos.add(diaryInfo);

				}

				mySpaceInfo.setDiaryInfos(diaryInfos);
				return mySpaceInfo;
			}else {
				mySpaceInfo.setRspCode(jsonObject
						.getString("rspCode"));
				mySpaceInfo.setRspMsg(jsonObject.getString("rspMsg"));
			}
		}
		return mySpaceInfo;

	}

	/* 获取fans粉丝信息 */
	// 不带分页
	public List<FansCollectInfo> getFansCollectsInfo(String userId,
			String userKey) throws ClientProtocolException, IOException,
			JSONException {
		// No paging: neither page nor size is sent.
		return getFansCollectsInfo(userId, userKey, null, null);
	}

	// 带分页
	// 获取粉丝信息
	public List<FansCollectInfo> getFansCollectsInfo(String userId,
			String userKey, String page, String size)
			throws ClientProtocolException, IOException, JSONException {
		// Page and size are added only as a pair, with no defaults.
		List<NameValuePair> fansCollectsInfoPair = new ArrayList<NameValuePair>();
		fansCollectsInfoPair.add(new BasicNameValuePair("userId", userId));
		fansCollectsInfoPair.add(new BasicNameValuePair("userKey", userKey));
		if (page != null && size != null) {
			fansCollectsInfoPair.add(new BasicNameValuePair("page",
					page));
			fansCollectsInfoPair.add(new BasicNameValuePair("size",
					size));
		}
		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/space/fansList.do",
				fansCollectsInfoPair);
		List<FansCollectInfo> fansCollectInfos = new ArrayList<FansCollectInfo>();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("rspCode") == "000000"
					|| "000000".equals(jsonObject.getString("rspCode"))) {
				JSONArray jsonArray = jsonObject
						.getJSONArray("friendList");
				// Each field re-fetches entry i from the array; all six keys are required per
				// entry.
				for (int i = 0; i < jsonArray.length(); i++) {
					FansCollectInfo fansCollectInfo = new FansCollectInfo();
					fansCollectInfo.setSex(jsonArray.getJSONObject(i).getString(
							"sex"));
					fansCollectInfo.setRelation(jsonArray.getJSONObject(i)
							.getString("relation"));
					fansCollectInfo.setImage(jsonArray.getJSONObject(i)
							.getString("image"));
					fansCollectInfo.setAddr(jsonArray.getJSONObject(i)
							.getString("addr"));
					fansCollectInfo.setName(jsonArray.getJSONObject(i)
							.getString("name"));
					fansCollectInfo.setId(jsonArray.getJSONObject(i)
							.getString("id"));

					fansCollectInfos.add(fansCollectInfo);
				}
				return fansCollectInfos;
			}
		}
		return fansCollectInfos;
	}

	/* 获取关注信息 */
	// 不带分页
	public List<AttendCollectsInfo> getAttendCollectsInfo(String userId,
			String userKey) throws ClientProtocolException, IOException,
			JSONException {
		// No paging: neither page nor size is sent.
		return getAttendCollectsInfo(userId, userKey, null, null);
	}

	// 带分页
	public List<AttendCollectsInfo> getAttendCollectsInfo(String userId,
			String userKey, String page, String size)
			throws ClientProtocolException, IOException, JSONException {
		// Page and size are sent only when both are non-null.
		List<NameValuePair> atendCollectsInfoPair = new ArrayList<NameValuePair>();
		atendCollectsInfoPair.add(new BasicNameValuePair("userId", userId));
		atendCollectsInfoPair.add(new BasicNameValuePair("userKey", userKey));
		if (page != null && size != null) {
			atendCollectsInfoPair.add(new BasicNameValuePair("page",
					page));
			atendCollectsInfoPair.add(new BasicNameValuePair("size",
					size));
		}

		String json = NetOperation.httpPost(
				"http://i.app.example/apiproj/space/attendlist.do",
				atendCollectsInfoPair);
		List<AttendCollectsInfo> attendCollectsInfos = new ArrayList<AttendCollectsInfo>();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("rspCode") == "000000"
					|| "000000".equals(jsonObject.getString("rspCode"))) {

				// Reads the same friendList key as the fans list, with actType as the extra field
				// per entry.
				JSONArray jsonArray = jsonObject
						.getJSONArray("friendList");
				for (int i = 0; i < jsonArray.length(); i++) {
					AttendCollectsInfo attendCollectsInfo = new AttendCollectsInfo();
					attendCollectsInfo.setSex(jsonArray.getJSONObject(i)
							.getString("sex"));
					attendCollectsInfo.setRelation(jsonArray.getJSONObject(i)
							.getString("relation"));
					attendCollectsInfo.setImage(jsonArray.getJSONObject(i)
							.getString("image"));
					attendCollectsInfo.setAddr(jsonArray.getJSONObject(i)
							.getString("addr"));
					attendCollectsInfo.setActType(jsonArray.getJSONObject(i)
							.getString("actType"));
					attendCollectsInfo.setId(jsonArray.getJSONObject(i)
							.getString("id"));
					attendCollectsInfo.setName(jsonArray.getJSONObject(i)
							.getString("name"));
					attendCollectsInfos.add(attendCollectsInfo);
				}
				return attendCollectsInfos;
			}
		}
		return attendCollectsInfos;
	}

	// 关注好友
	public PublishInfo AttendFriends(String userId, String userKey,
			String friendId, String type) throws ClientProtocolException,
			IOException, JSONException {
		// Credentials and friendId are shared by all three actions; type only picks the endpoint.
		List<NameValuePair> attendInfoPair = new ArrayList<NameValuePair>();
		attendInfoPair.add(new BasicNameValuePair("userId", userId));
		attendInfoPair.add(new BasicNameValuePair("userKey", userKey));
		attendInfoPair.add(new BasicNameValuePair("friendId", friendId));
		String json = null;
		// type selects the endpoint: "attend" follows the friend, "move" posts to canelFans.do,
		// "cancel" posts to canelFriend.do.
		if (type == "attend" || "attend".equals(type)) {
			json = NetOperation.httpPost(
					"http://i.app.example/apiproj/friend/attendFriend.do",
					attendInfoPair);
			Logger.d(TAG, "url="
					+ Util.mapParamsToUrl(
							"http://i.app.example/apiproj/friend/attendFriend.do",
							attendInfoPair));
		} else if (type == "move" || "move".equals(type)) {
			json = NetOperation.httpPost(
					"http://i.app.example/apiproj/friend/canelFans.do",
					attendInfoPair);
		} else if (type == "cancel"
				|| "cancel".equals(type)) {
			json = NetOperation.httpPost(
					"http://i.app.example/apiproj/friend/canelFriend.do",
					attendInfoPair);
		}
		// Any other type, including null, sends nothing and returns a PublishInfo with no fields
		// set.
		PublishInfo publishInfo = new PublishInfo();
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			publishInfo.setRspCode(jsonObject.getString("rspCode"));
			publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
		}
		return publishInfo;
	}

	// 谈论和收藏列表
	public List<CollectListInfo> getHisColOrPubList(String type,
			String userId, String page, String size)
			throws ClientProtocolException, IOException, JSONException {
		// Only userId, page and size are sent; no userKey is included.
		List<NameValuePair> infoPair = new ArrayList<NameValuePair>();
		infoPair.add(new BasicNameValuePair("userId", userId));
		infoPair.add(new BasicNameValuePair("page", page));
		infoPair.add(new BasicNameValuePair("size", size));
		Logger.d(TAG,
				"url="
						+ Util.mapParamsToUrl("http://i.app.example"
								+ type, infoPair));
		// type is appended directly to the host, so the caller supplies the whole path, including
		// its leading slash.
		String json = NetOperation
				.httpPost("http://i.app.example" + type, infoPair);
		Logger.d(TAG, "getHisColOrPubList  JSON=" + json);
		// The result starts as null, so an empty reply or a non-success code returns null rather
		// than an empty list.
		List<CollectListInfo> collectListInfos = null;
		if (json != null && !"".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("rspCode") == "000000"
					|| "000000".equals(jsonObject.getString("rspCode"))) {
				JSONArray jsonArray = jsonObject
						.getJSONArray("list");
				collectListInfos = new ArrayList<CollectListInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					CollectListInfo collectListInfo = new CollectListInfo();
					collectListInfo.setId(jsonArray.getJSONObject(i).getString(
							"id"));
					collectListInfo.setUserPic(jsonArray.getJSONObject(i)
							.getString("userPic"));
					collectListInfo.setOpposeNum(jsonArray.getJSONObject(i)
							.getString("opposeNum"));
					// The location field is filled from the statistics_time key.
					collectListInfo.setLocation(jsonArray.getJSONObject(i)
							.getString("statistics_time"));
					collectListInfo.setLng(jsonArray.getJSONObject(i)
							.getString("lng"));
					collectListInfo.setSupportNum(jsonArray.getJSONObject(i)
							.getString("supportNum"));
					collectListInfo.setContent(jsonArray.getJSONObject(i)
							.getString("content"));
					collectListInfo.setNick(jsonArray.getJSONObject(i)
							.getString("nick"));
					collectListInfo.setUserId(jsonArray.getJSONObject(i)
							.getString("userId"));
					collectListInfo.setForwardNum(jsonArray.getJSONObject(i)
							.getString("forwardNum"));
					collectListInfo.setLat(jsonArray.getJSONObject(i)
							.getString("lat"));
					// The reply key is spelled commentNun and must match it exactly.
					collectListInfo.setCommentNun(jsonArray.getJSONObject(i)
							.getString("commentNun"));
					collectListInfo.setAddTime(jsonArray.getJSONObject(i)
							.getString("addTime"));
					collectListInfos.add(collectListInfo);
				}
				return collectListInfos;
			}
		}
		return collectListInfos;
	}

}
