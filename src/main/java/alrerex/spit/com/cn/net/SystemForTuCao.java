/*
 * Wraps every request the client makes to its own backend and to the public Weibo REST API. Each
 * method packs its string arguments into name/value form fields, sends them through NetOperation,
 * and copies the JSON reply, key by key, into entity objects or lists. A null or empty reply never
 * throws: it yields a blank entity or an empty list. Malformed JSON or any missing key surfaces as
 * JSONException to the caller. Three list methods read their array only when rspCode is "000000";
 * the announcement and collect lists skip that check.
 */
package alrerex.spit.com.cn.net;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.entity.AnnounceInfo;
import alrerex.spit.com.cn.entity.AnswerInfo;
import alrerex.spit.com.cn.entity.AroundInfo;
import alrerex.spit.com.cn.entity.CollectListInfo;
import alrerex.spit.com.cn.entity.GainBroadCast;
import alrerex.spit.com.cn.entity.GainCommentInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.entity.RegisterInfo;
import alrerex.spit.com.cn.entity.SpitNoticeInfo;
import alrerex.spit.com.cn.entity.UpdateInfo;
import alrerex.spit.com.cn.entity.WeiboForSinaInfo;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemForTuCao {
	/**
	 * Created lazily by getInstance and then handed to every caller. The class has no instance
	 * fields, so this one object carries no per-request state between calls.
	 */
	private static SystemForTuCao operationForTucao;
	/**
	 * Tag passed to Logger.d. The update, around and broadcast methods use it to log the full
	 * request URL.
	 */
	private static String TAG = SystemForTuCao.class.getSimpleName();

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private SystemForTuCao() {
	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static SystemForTuCao getInstance() {
		if (operationForTucao == null) {
			operationForTucao = new SystemForTuCao();
		}
		return operationForTucao;
	}

	/**
	 * Sends the eight update-check fields and maps the reply onto an UpdateInfo. The nine reply
	 * values are kept as the raw strings the server sent, including state, prompt and enforce;
	 * nothing here parses them into numbers or booleans.
	 */
	public UpdateInfo getUpdateData(String userId, String userKey,
			String versionId, String os, String width, String height,
			String softname, String type) throws ClientProtocolException,
			IOException, JSONException {
		List<NameValuePair> upDatePairs = new ArrayList<NameValuePair>();
		upDatePairs.add(new BasicNameValuePair("userId", userId));
		upDatePairs.add(new BasicNameValuePair("userKey", userKey));
		upDatePairs.add(new BasicNameValuePair("versionId", versionId));
		upDatePairs.add(new BasicNameValuePair("os", os));
		upDatePairs.add(new BasicNameValuePair("width", width));
		upDatePairs.add(new BasicNameValuePair("height", height));
		upDatePairs.add(new BasicNameValuePair("softname", softname));
		upDatePairs.add(new BasicNameValuePair("type", type));
		UpdateInfo updateInfo = null;
		String upDatePath = "http://i.tucao.example/lxproj/tucaoclient/checkUpdate.do";

		// Logs the request as a single URL built from the path and the pairs by
		// Util.mapParamsToUrl. The request itself is sent by httpPost with the pairs list.
		Logger.d(TAG,
				"upDate url = "
						+ Util.mapParamsToUrl(upDatePath, upDatePairs));

		String upDateData = NetOperation.httpPost(upDatePath, upDatePairs);
		// An empty or null reply returns an UpdateInfo on which no setter was called, rather than
		// null or an exception.
		if (upDateData == null || "".equals(upDateData)) {
			updateInfo = new UpdateInfo();
		} else {
			// Each getString below throws JSONException when its key is absent. The reply must
			// therefore carry all nine keys for any UpdateInfo to come back.
			JSONObject upDateObjectJsonObject = new JSONObject(upDateData);
			updateInfo = new UpdateInfo();
			updateInfo.setPackageURL(upDateObjectJsonObject
					.getString("packageURL"));
			updateInfo.setPackageVersion(upDateObjectJsonObject
					.getString("packageVersion"));
			updateInfo.setResourceURL(upDateObjectJsonObject
					.getString("resourceURL"));
			updateInfo.setResourceVersion(upDateObjectJsonObject
					.getString("resourceVersion"));
			updateInfo.setRspCode(upDateObjectJsonObject.getString("rspCode"));
			updateInfo.setRspMsg(upDateObjectJsonObject.getString("rspMsg"));
			updateInfo.setState(upDateObjectJsonObject.getString("state"));
			updateInfo.setPrompt(upDateObjectJsonObject.getString("prompt"));
			updateInfo.setEnforce(upDateObjectJsonObject.getString("enforce"));

		}
		return updateInfo;
	}

	/**
	 * Registers a device from its imei, os, type and channel. It returns the server's userId and
	 * userKey, the same two field names that every backend method below sends with its request.
	 */
	public RegisterInfo getRegisterData(String imei, String os, String type,
			String channel) throws ClientProtocolException, IOException,
			JSONException {
		List<NameValuePair> registerPair = new ArrayList<NameValuePair>();
		registerPair.add(new BasicNameValuePair("imei", imei));
		registerPair.add(new BasicNameValuePair("os", os));
		registerPair.add(new BasicNameValuePair("type", type));
		registerPair.add(new BasicNameValuePair("channel", channel));
		RegisterInfo primRegisterInfo = null;
		String registerPath = "http://i.tucao.example/lxproj/tucaoclient/clientReg.do";
		String registerData = NetOperation.httpPost(registerPath, registerPair);
		// A blank reply gives an empty RegisterInfo. A non-blank reply must hold rspCode, rspMsg,
		// userId, userKey and hasReg, or JSONException is thrown.
		if (registerData == null || "".equals(registerData)) {
			primRegisterInfo = new RegisterInfo();

		} else {
			JSONObject registerJsonObject = new JSONObject(registerData);
			primRegisterInfo = new RegisterInfo();
			primRegisterInfo.setRspCode(registerJsonObject.getString("rspCode"));
			primRegisterInfo.setRspMsg(registerJsonObject.getString("rspMsg"));
			primRegisterInfo.setUserId(registerJsonObject.getString("userId"));
			primRegisterInfo
					.setUserKey(registerJsonObject.getString("userKey"));
			primRegisterInfo.setHasReg(registerJsonObject.getString("hasReg"));
		}
		return primRegisterInfo;
	}

	/**
	 * Searches for posts near a point given as lat/lng strings within distance, paged by page and
	 * size. It posts to the same search endpoint as getSpitNotice, but with location fields
	 * instead of sort and screen size.
	 */
	public List<AroundInfo> getAroundData(String userId, String userKey,
			String distance, String lat, String lng, String page, String size)
			throws ClientProtocolException, IOException, JSONException {
		List<NameValuePair> aroundParam = new ArrayList<NameValuePair>();
		aroundParam.add(new BasicNameValuePair("userId", userId));
		aroundParam.add(new BasicNameValuePair("userKey", userKey));
		aroundParam.add(new BasicNameValuePair("distance", distance));
		aroundParam.add(new BasicNameValuePair("lat", lat));
		aroundParam.add(new BasicNameValuePair("lng", lng));
		aroundParam.add(new BasicNameValuePair("page", page));
		aroundParam.add(new BasicNameValuePair("size", size));
		String aroundPath = "http://so.tucao.example/lxsearch/user/searchBroadcastAction.do";
		Logger.d(TAG, "url="+Util.mapParamsToUrl(aroundPath, aroundParam));
		String aroundData = NetOperation.httpPost(aroundPath, aroundParam);

		System.out.println("=========json=================>" + aroundData);
		// The list is created before the reply is checked, so an empty reply returns an empty
		// list, never null.
		List<AroundInfo> aroundInfolist = new ArrayList<AroundInfo>();
		if (aroundData == null || "".equals(aroundData)) {

		} else {
			JSONObject aroundObjectJsonObject = new JSONObject(aroundData);
			// Only a reply whose rspCode is "000000" is parsed. Any other code also returns the
			// empty list, so callers cannot tell a server-side failure from a page with no
			// results.
			if (aroundObjectJsonObject.getString("rspCode") == "000000"
					|| "000000".equals(aroundObjectJsonObject
							.getString("rspCode"))) {
				JSONArray aroundJsonArray = aroundObjectJsonObject
						.getJSONArray("list");
				// Every element must carry all fourteen keys. One missing key throws
				// JSONException, and the rows built so far are lost because the list is never
				// returned.
				for (int index = 0; index < aroundJsonArray.length(); index++) {
					AroundInfo aroundInfo = new AroundInfo();
					aroundInfo.setUserId(aroundJsonArray.getJSONObject(index)
							.getString("userId"));
					aroundInfo.setNickName(aroundJsonArray.getJSONObject(index)
							.getString("nickName"));
					aroundInfo.setUserHead(aroundJsonArray.getJSONObject(index)
							.getString("userHead"));
					aroundInfo.setRelation(aroundJsonArray.getJSONObject(index)
							.getString("relation"));
					aroundInfo.setBroId(aroundJsonArray.getJSONObject(index)
							.getString("broId"));
					aroundInfo.setContent(aroundJsonArray.getJSONObject(index)
							.getString("content"));
					aroundInfo.setCommentCount(aroundJsonArray
							.getJSONObject(index).getString("commentCount"));
					aroundInfo.setForwardCount(aroundJsonArray
							.getJSONObject(index).getString("forwardCount"));
					aroundInfo.setAddTime(aroundJsonArray.getJSONObject(index)
							.getString("addTime"));
					aroundInfo.setGridIndex(aroundJsonArray.getJSONObject(index)
							.getString("gridIndex"));
					aroundInfo.setLat(aroundJsonArray.getJSONObject(index)
							.getString("lat"));
					aroundInfo.setLng(aroundJsonArray.getJSONObject(index)
							.getString("lng"));
					aroundInfo.setAddress(aroundJsonArray.getJSONObject(index)
							.getString("address"));
					aroundInfo.setImage(aroundJsonArray.getJSONObject(index)
							.getString("image"));
					aroundInfolist.add(aroundInfo);
				}
			}
		}
		return aroundInfolist;

	}

	/**
	 * Fetches a page of posts sorted by sort. It sends the screen width and height alongside the
	 * paging fields, to the endpoint getAroundData also uses.
	 */
	public List<SpitNoticeInfo> getSpitNotice(String userId, String userKey,
			String page, String size, String width, String height, String sort)
			throws ClientProtocolException, IOException, JSONException {
		List<NameValuePair> spitNoticeParam = new ArrayList<NameValuePair>();
		spitNoticeParam.add(new BasicNameValuePair("userId", userId));
		spitNoticeParam.add(new BasicNameValuePair("userKey", userKey));
		spitNoticeParam.add(new BasicNameValuePair("page", page));
		spitNoticeParam.add(new BasicNameValuePair("size", size));
		spitNoticeParam.add(new BasicNameValuePair("width", width));
		spitNoticeParam.add(new BasicNameValuePair("height", height));
		spitNoticeParam.add(new BasicNameValuePair("sort", sort));
		String spiPath = "http://so.tucao.example/lxsearch/user/searchBroadcastAction.do";
		String spitNoticeData = NetOperation.httpPost(spiPath, spitNoticeParam);
		List<SpitNoticeInfo> spitNoticeList = new ArrayList<SpitNoticeInfo>();
		if (spitNoticeData == null || "".equals(spitNoticeData)) {

		} else {
			JSONObject spitNoticeJsonObject = new JSONObject(spitNoticeData);
			// Declared once outside the loop, but a fresh SpitNoticeInfo is assigned on each pass,
			// so list entries never share an object.
			SpitNoticeInfo spitNoticeInfo;
			// Same success rule as getAroundData: rows are read only under rspCode "000000",
			// otherwise the result stays empty.
			if (spitNoticeJsonObject.getString("rspCode") == "000000"
					|| "000000".equals(spitNoticeJsonObject
							.getString("rspCode"))) {
				JSONArray spitNoticeJsonArray = spitNoticeJsonObject
						.getJSONArray("list");
				// Each element needs fourteen keys. Unlike the around rows, these include
				// supportCount and opposeCount and have no relation or gridIndex.
				for (int index = 0; index < spitNoticeJsonArray.length(); index++) {
					spitNoticeInfo = new SpitNoticeInfo();
					spitNoticeInfo
							.setSupportCount(spitNoticeJsonArray
									.getJSONObject(index).getString(
											"supportCount"));
					spitNoticeInfo.setBroId(spitNoticeJsonArray.getJSONObject(
							index).getString("broId"));
					spitNoticeInfo.setImage(spitNoticeJsonArray.getJSONObject(
							index).getString("image"));
					spitNoticeInfo.setLat(spitNoticeJsonArray.getJSONObject(
							index).getString("lat"));
					spitNoticeInfo.setLng(spitNoticeJsonArray.getJSONObject(
							index).getString("lng"));
					spitNoticeInfo
							.setCommentCount(spitNoticeJsonArray
									.getJSONObject(index).getString(
											"commentCount"));
					spitNoticeInfo.setContent(spitNoticeJsonArray
							.getJSONObject(index).getString("content"));
					spitNoticeInfo
							.setForwardCount(spitNoticeJsonArray
									.getJSONObject(index).getString(
											"forwardCount"));
					spitNoticeInfo.setAddress(spitNoticeJsonArray
							.getJSONObject(index).getString("address"));
					spitNoticeInfo.setNickName(spitNoticeJsonArray
							.getJSONObject(index).getString("nickName"));
					spitNoticeInfo.setUserId(spitNoticeJsonArray
							.getJSONObject(index).getString("userId"));
					spitNoticeInfo.setUserHead(spitNoticeJsonArray
							.getJSONObject(index).getString("userHead"));
					spitNoticeInfo.setOpposeCount(spitNoticeJsonArray
							.getJSONObject(index).getString("opposeCount"));
					spitNoticeInfo.setAddTime(spitNoticeJsonArray
							.getJSONObject(index).getString("addTime"));
					spitNoticeList.add(spitNoticeInfo);
				}
			}
		}
		return spitNoticeList;
	}

	/**
	 * Creates a new post from location, image, audio and coordinates. The word argument goes out
	 * under the form name "words", so a caller passing "hi" produces the field words=hi.
	 */
	public PublishInfo publishContent(String userId, String userKey,
			String location, String image, String word, String lng, String lat,
			String audio) throws ClientProtocolException, IOException,
			JSONException {
		List<NameValuePair> publishParam = new ArrayList<NameValuePair>();
		publishParam.add(new BasicNameValuePair("userKey", userKey));
		publishParam.add(new BasicNameValuePair("userId", userId));
		publishParam.add(new BasicNameValuePair("location", location));
		publishParam.add(new BasicNameValuePair("image", image));
		publishParam.add(new BasicNameValuePair("words", word));
		publishParam.add(new BasicNameValuePair("lng", lng));
		publishParam.add(new BasicNameValuePair("lat", lat));
		publishParam.add(new BasicNameValuePair("audio", audio));
		String publicPath = "http://i.tucao.example/lxproj/friend/createBro.do";
		String publicData = NetOperation.httpPost(publicPath, publishParam);
		System.out.println("===================>" + publicData);
		PublishInfo publishInfo;
		// An empty reply returns a PublishInfo with no code, message or id set.
		if (publicData == null || "".equals(publicData)) {
			publishInfo = new PublishInfo();

		} else {
			JSONObject publishJsonObject = new JSONObject(publicData);
			publishInfo = new PublishInfo();
			publishInfo.setRspCode(publishJsonObject.getString("rspCode"));
			publishInfo.setRspMsg(publishJsonObject.getString("rspMsg"));
			// The new post's id is read from the key "bid". getString throws if that key is
			// absent, so the reply has to include it alongside the code and message.
			publishInfo.setbId(publishJsonObject.getString("bid"));
		}
		return publishInfo;
	}

	/**
	 * Posts a comment on the post identified by bId. It reuses PublishInfo for the result, but
	 * reads only rspCode and rspMsg, never an id.
	 */
	public PublishInfo answerContent(String userId, String userKey,
			String bId, String location, String image, String word)
			throws ClientProtocolException, IOException, JSONException {
		List<NameValuePair> answerParam = new ArrayList<NameValuePair>();
		answerParam.add(new BasicNameValuePair("bId", bId));
		answerParam.add(new BasicNameValuePair("userKey", userKey));
		answerParam.add(new BasicNameValuePair("userId", userId));
		answerParam.add(new BasicNameValuePair("location", location));
		answerParam.add(new BasicNameValuePair("image", image));
		answerParam.add(new BasicNameValuePair("words", word));
		String answerPath = "http://i.tucao.example/lxproj/friend/createBroComment.do";
		String answerData = NetOperation.httpPost(answerPath, answerParam);
		PublishInfo publishInfo;
		if (answerData == null || "".equals(answerData)) {
			publishInfo = new PublishInfo();

		} else {
			JSONObject publishJsonObject = new JSONObject(answerData);
			publishInfo = new PublishInfo();
			publishInfo.setRspCode(publishJsonObject.getString("rspCode"));
			publishInfo.setRspMsg(publishJsonObject.getString("rspMsg"));
		}
		return publishInfo;

	}

	/**
	 * Forwards the post bId on behalf of the user; only bId and the two credential fields are
	 * sent.
	 */
	public PublishInfo forWardContent(String userId, String userKey, String bId)
			throws ClientProtocolException, IOException, JSONException {
		List<NameValuePair> forWardParam = new ArrayList<NameValuePair>();
		forWardParam.add(new BasicNameValuePair("bId", bId));
		forWardParam.add(new BasicNameValuePair("userKey", userKey));
		forWardParam.add(new BasicNameValuePair("userId", userId));
		String forWardPath = "http://i.tucao.example/lxproj/friend/forwardBroadcast.do";
		String forWardData = NetOperation.httpPost(forWardPath, forWardParam);
		PublishInfo publishInfo;
		// A blank reply gives an empty PublishInfo. Otherwise the reply must contain rspCode and
		// rspMsg.
		if (forWardData == null || "".equals(forWardData)) {
			publishInfo = new PublishInfo();

		} else {
			JSONObject publishJsonObject = new JSONObject(forWardData);
			publishInfo = new PublishInfo();
			publishInfo.setRspCode(publishJsonObject.getString("rspCode"));
			publishInfo.setRspMsg(publishJsonObject.getString("rspMsg"));
		}
		return publishInfo;
	}

	/**
	 * Loads one page of comments for post bId from the reply's "replyList" array, again only when
	 * rspCode is "000000".
	 */
	public List<GainCommentInfo> getCommentData(String userId, String userKey,
			String bId, String page, String size) throws ClientProtocolException, IOException, JSONException{
		List<NameValuePair> gainCommentParam = new ArrayList<NameValuePair>();
		gainCommentParam.add(new BasicNameValuePair("userKey", userKey));
		gainCommentParam.add(new BasicNameValuePair("userId", userId));
		gainCommentParam.add(new BasicNameValuePair("bId", bId));
		gainCommentParam.add(new BasicNameValuePair("page", page));
		gainCommentParam.add(new BasicNameValuePair("size", size));
		String gainCommentPath = "http://i.tucao.example/lxproj/friend/getBroadcastCommentList.do";
		String gainCommentData = NetOperation.httpPost(gainCommentPath,
				gainCommentParam);
		List<GainCommentInfo> gainCommentInfos = new ArrayList<GainCommentInfo>();
		if (gainCommentData == null || "".equals(gainCommentData)) {
			
		} else {
			JSONObject gainCommentJsonObject = new JSONObject(gainCommentData);
			// A non-success code leaves the list empty, which callers cannot distinguish from a
			// post with no comments.
			if (gainCommentJsonObject.getString("rspCode") == "000000" || "000000".equals(gainCommentJsonObject.getString("rspCode"))) {
				JSONArray gainCommentJsonArray = gainCommentJsonObject.getJSONArray("replyList");
				GainCommentInfo gainCommentInfo;
				for (int i = 0; i < gainCommentJsonArray.length(); i++) {
					gainCommentInfo = new  GainCommentInfo();
					// These rows are read with the keys "nikeName" and "isVlid". The reply rows in
					// getBroadcastData use "nickName" and "isValid", so each parser must match the
					// spelling of its own endpoint.
					gainCommentInfo.setId(gainCommentJsonArray.getJSONObject(i).getString("id"));
					gainCommentInfo.setNikeName(gainCommentJsonArray.getJSONObject(i).getString("nikeName"));
					gainCommentInfo.setUserId(gainCommentJsonArray.getJSONObject(i).getString("userId"));
					gainCommentInfo.setContent(gainCommentJsonArray.getJSONObject(i).getString("content"));
					gainCommentInfo.setAddTime(gainCommentJsonArray.getJSONObject(i).getString("addTime"));
					gainCommentInfo.setUserBroId(gainCommentJsonArray.getJSONObject(i).getString("userBroId"));
					gainCommentInfo.setIsVlid(gainCommentJsonArray.getJSONObject(i).getString("isVlid"));
					gainCommentInfos.add(gainCommentInfo);
				}
				
			}
		}
		return gainCommentInfos;
	}

	/**
	 * Loads a single post with its header fields and a page of replies. The replies are packed
	 * into one GainBroadCast together with the post.
	 */
	public GainBroadCast getBroadcastData(String userId, String userKey,
			String bId, String page, String size)
			throws ClientProtocolException, IOException, JSONException {
		List<NameValuePair> broadcastParam = new ArrayList<NameValuePair>();
		broadcastParam.add(new BasicNameValuePair("userKey", userKey));
		broadcastParam.add(new BasicNameValuePair("userId", userId));
		broadcastParam.add(new BasicNameValuePair("bId", bId));
		broadcastParam.add(new BasicNameValuePair("page", page));
		broadcastParam.add(new BasicNameValuePair("size", size));
		String broadcastPath = "http://i.tucao.example/lxproj/friend/getBroadcast.do";

		Logger.d(TAG, "getBroadcastData url="
				+ Util.mapParamsToUrl(broadcastPath, broadcastParam));

		String broadcastData = NetOperation
				.httpPost(broadcastPath, broadcastParam);
		System.out.println("=======================>" + broadcastData);
		// Both objects are created before the reply is checked. An empty reply therefore returns a
		// blank GainBroadCast on which setAnswerInfos is never called.
		GainBroadCast gainBroadCast = new GainBroadCast();
		List<AnswerInfo> answerInfos = new ArrayList<AnswerInfo>();

		if (broadcastData == null || "".equals(broadcastData)) {

		} else {
			// No rspCode check here: the header keys are read whatever the code is, so an error
			// reply lacking any of them throws JSONException.
			JSONObject gainBroadCastJsonObject = new JSONObject(broadcastData);
			gainBroadCast.setRspCode(gainBroadCastJsonObject
					.getString("rspCode"));
			gainBroadCast.setRspMsg(gainBroadCastJsonObject.getString("rspMsg"));
			gainBroadCast.setId(gainBroadCastJsonObject.getString("id"));
			gainBroadCast.setIsOnline(gainBroadCastJsonObject
					.getString("isonline"));
			// Several reply keys differ from the setter names: "pic" fills image, "addtime" fills
			// addTime, "createuserid" fills createUserId and "relationship" fills relation.
			gainBroadCast.setImage(gainBroadCastJsonObject.getString("pic"));
			gainBroadCast.setLat(gainBroadCastJsonObject.getString("lat"));
			gainBroadCast.setLng(gainBroadCastJsonObject.getString("lng"));
			gainBroadCast
					.setAddTime(gainBroadCastJsonObject.getString("addtime"));
			gainBroadCast.setgLat(gainBroadCastJsonObject.getString("glat"));
			gainBroadCast.setgLng(gainBroadCastJsonObject.getString("glng"));
			gainBroadCast
					.setContent(gainBroadCastJsonObject.getString("content"));
			gainBroadCast
					.setAddress(gainBroadCastJsonObject.getString("address"));
			gainBroadCast
					.setDistance(gainBroadCastJsonObject.getString("distance"));
			gainBroadCast.setSound(gainBroadCastJsonObject.getString("sound"));
			gainBroadCast.setUserId(gainBroadCastJsonObject.getString("userId"));
			gainBroadCast.setUserName(gainBroadCastJsonObject
					.getString("userName"));
			gainBroadCast.setCreateUserId(gainBroadCastJsonObject
					.getString("createuserid"));
			gainBroadCast.setUserHead(gainBroadCastJsonObject
					.getString("userHead"));
			gainBroadCast.setIsforward(gainBroadCastJsonObject
					.getString("isforward"));
			gainBroadCast.setRelation(gainBroadCastJsonObject
					.getString("relationship"));
			gainBroadCast.setForwardCount(gainBroadCastJsonObject
					.getString("forwardCount"));
			gainBroadCast.setCommentCount(gainBroadCastJsonObject
					.getString("commentCount"));
			gainBroadCast.setSupportCount(gainBroadCastJsonObject
					.getString("supportCount"));
			gainBroadCast.setOpposeCount(gainBroadCastJsonObject
					.getString("opposeCount"));
			// The replies come from "replyList" in the same reply object, and each element needs
			// all nine keys read below.
			JSONArray broadcastJsonArray = gainBroadCastJsonObject
					.getJSONArray("replyList");
			AnswerInfo answerInfo;
			for (int index = 0; index < broadcastJsonArray.length(); index++) {
				answerInfo = new AnswerInfo();
				answerInfo.setId(broadcastJsonArray.getJSONObject(index)
						.getString("id"));
				answerInfo.setNickname(broadcastJsonArray.getJSONObject(index)
						.getString("nickName"));
				answerInfo.setUserId(broadcastJsonArray.getJSONObject(index)
						.getString("userId"));
				answerInfo.setContent(broadcastJsonArray.getJSONObject(index)
						.getString("content"));
				answerInfo.setAddTime(broadcastJsonArray.getJSONObject(index)
						.getString("addTime"));
				answerInfo.setUserBroId(broadcastJsonArray.getJSONObject(index)
						.getString("userBroId"));
				answerInfo.setIsValid(broadcastJsonArray.getJSONObject(index)
						.getString("isValid"));
				answerInfo.setUserHead(broadcastJsonArray.getJSONObject(index)
						.getString("userHead"));
				answerInfo.setAddress(broadcastJsonArray.getJSONObject(index)
						.getString("address"));
				answerInfos.add(answerInfo);
			}
			// The reply list is attached only after every row has parsed. A bad row throws before
			// the GainBroadCast reaches the caller.
			gainBroadCast.setAnswerInfos(answerInfos);
		}

		return gainBroadCast;
	}

	/**
	 * 点赞，踩，举报，收藏操作
	 * 
	 * @param broId
	 * @param userId
	 * @param userKey
	 * @param nick
	 * @param reason
	 * @param type
	 * @return
	 */
	public PublishInfo aboutToSpit(String broId, String userId, String userKey,
			String nick, String reason, String type)
			throws ClientProtocolException, IOException, JSONException {
		// userId and userKey are added first for every type. The branches below then append the
		// fields that type needs and choose its endpoint.
		List<NameValuePair> aboutToSpitParam = new ArrayList<NameValuePair>();
		aboutToSpitParam.add(new BasicNameValuePair("userId", userId));
		aboutToSpitParam.add(new BasicNameValuePair("userKey", userKey));
		String aboutToSpitPath = null;
		String aboutToSpitData = null;
		// SUPPORT, OPPOSE and BROCOLLECT send the post id under "bid" and ignore nick and reason.
		// REPORT sends it under "tid" together with nick and reason. For example, type "REPORT"
		// with broId "42" posts userId, userKey, nick, reason and tid=42 to the report endpoint.
		if (type == "SUPPORT" || "SUPPORT".equals(type)) {
			aboutToSpitParam.add(new BasicNameValuePair("bid", broId));
			aboutToSpitPath = "http://i.tucao.example/lxproj/friend/support.do";
		} else if (type == "OPPOSE" || "OPPOSE".equals(type)) {
			aboutToSpitParam.add(new BasicNameValuePair("bid", broId));
			aboutToSpitPath = "http://i.tucao.example/lxproj/friend/oppose.do";
		} else if (type == "REPORT" || "REPORT".equals(type)) {
			aboutToSpitParam.add(new BasicNameValuePair("nick", nick));
			aboutToSpitParam.add(new BasicNameValuePair("reason", reason));
			aboutToSpitParam.add(new BasicNameValuePair("tid", broId));
			aboutToSpitPath = "http://i.tucao.example/lxproj/friend/report.do";
		} else if (type == "BROCOLLECT" || "BROCOLLECT".equals(type)) {
			aboutToSpitParam.add(new BasicNameValuePair("bid", broId));
			aboutToSpitPath = "http://i.tucao.example/lxproj/friend/broCollect.do";
		}
		// Unknown types send no request
		if (aboutToSpitPath != null) {
			aboutToSpitData = NetOperation.httpPost(aboutToSpitPath,
					aboutToSpitParam);
		}
		// Created unconditionally, so an unknown type or an empty reply both return a PublishInfo
		// with no code or message set.
		PublishInfo publishInfo = new PublishInfo();
		if (aboutToSpitData != null && !"".equals(aboutToSpitData)) {
			JSONObject jsonObject = new JSONObject(aboutToSpitData);
			publishInfo.setRspCode(jsonObject.getString("rspCode"));
			publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
		}
		System.out.println("============>" + publishInfo.getRspMsg());
		return publishInfo;
	}

	/**
	 * 获得活动详情数据
	 * 
	 * @param userId
	 * @param userKey
	 * @return
	 */
	public List<AnnounceInfo> getAnnounceData(String userId, String userKey)
			throws ClientProtocolException, IOException, JSONException {
		// No rspCode check is made. Any non-blank reply must contain a "list" array, or
		// getJSONArray throws JSONException.
		List<NameValuePair> announceParam = new ArrayList<NameValuePair>();
		announceParam.add(new BasicNameValuePair("userId", userId));
		announceParam.add(new BasicNameValuePair("userKey", userKey));
		String announcePath = "http://i.tucao.example/lxproj/friend/acitvities.do";
		String announceData = NetOperation.httpPost(announcePath,
				announceParam);
		List<AnnounceInfo> announceInfos = new ArrayList<AnnounceInfo>();
		if (announceData != null && !"".equals(announceData)) {
			JSONObject jsonObject = new JSONObject(announceData);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			// Each entry needs id, content, pics and add_time. pics is stored as the single string
			// the server sent, not split into separate items.
			for (int i = 0; i < jsonArray.length(); i++) {
				AnnounceInfo announceInfo = new AnnounceInfo();
				announceInfo.setId(jsonArray.getJSONObject(i).getString("id"));
				announceInfo.setContent(jsonArray.getJSONObject(i).getString(
						"content"));
				announceInfo.setPics(jsonArray.getJSONObject(i).getString(
						"pics"));
				announceInfo.setAdd_time(jsonArray.getJSONObject(i).getString(
						"add_time"));
				announceInfos.add(announceInfo);
			}
		}
		return announceInfos;
	}
	
	/**
	 * 获得活动报名数据
	 * @param userId
	 * @param userKey
	 * @param aid
	 * @param phone
	 * @return
	 */
	public PublishInfo getEnroll(String userId, String userKey, String aid, String phone)
			throws ClientProtocolException, IOException, JSONException {
		// Signs the user up for activity aid with a contact phone. The result is the server's code
		// and message, or a blank PublishInfo on an empty reply.
		List<NameValuePair> enrollParam = new ArrayList<NameValuePair>();
		enrollParam.add(new BasicNameValuePair("aid", aid));
		enrollParam.add(new BasicNameValuePair("userId", userId));
		enrollParam.add(new BasicNameValuePair("userKey", userKey));
		enrollParam.add(new BasicNameValuePair("phone", phone));
		String enrollPath = "http://i.tucao.example/lxproj/friend/join.do";
		String enrollData = NetOperation.httpPost(enrollPath,
				enrollParam);
		PublishInfo publishInfo = new PublishInfo();
		if (enrollData != null && !"".equals(enrollData)) {
			JSONObject jsonObject = new JSONObject(enrollData);
			publishInfo.setRspCode(jsonObject.getString("rspCode"));
			publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
		}
		return publishInfo;
	}
	
	/**
	 * 提交建议数据
	 * @param userId
	 * @param userKey
	 * @param content
	 * @param phone
	 * @return
	 */
	public PublishInfo getSuggestData(String userId, String userKey, String content, String phone)
			throws ClientProtocolException, IOException, JSONException {
		// Sends feedback text and a phone number. Its endpoint lies under a different path prefix
		// from the friend actions above.
		List<NameValuePair> suggestParam = new ArrayList<NameValuePair>();
		suggestParam.add(new BasicNameValuePair("userId", userId));
		suggestParam.add(new BasicNameValuePair("userKey", userKey));
		suggestParam.add(new BasicNameValuePair("phone", phone));
		suggestParam.add(new BasicNameValuePair("content", content));
		String suggestPath = "http://i.tucao.example/lxproj/tucaoass/addSuggest.do";
		String suggestData = NetOperation.httpPost(suggestPath,
				suggestParam);
		PublishInfo publishInfo = new PublishInfo();
		if (suggestData != null && !"".equals(suggestData)) {
			JSONObject jsonObject = new JSONObject(suggestData);
			publishInfo.setRspCode(jsonObject.getString("rspCode"));
			publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
		}
		return publishInfo;
	}	

	/**
	 * 获得我的发布/收藏数据
	 * @param userId
	 * @param userKey
	 * @param page
	 * @param size
	 * @param type :(COLLECT, PUBLISH)COLLECT(收藏数据)，PUBLISH(发布数据)
	 * @return
	 */
	public List<CollectListInfo> getUserCollectListData(String userId, String userKey, String page, String size, String type)
			throws ClientProtocolException, IOException, JSONException {
		// type selects the list: "COLLECT" loads saved posts and "PUBLISH" loads the user's own
		// posts. Both share the same paging fields and the same row format.
		List<NameValuePair> collectParam = new ArrayList<NameValuePair>();
		collectParam.add(new BasicNameValuePair("userId", userId));
		collectParam.add(new BasicNameValuePair("userKey", userKey));
		collectParam.add(new BasicNameValuePair("page", page));
		collectParam.add(new BasicNameValuePair("size", size));
		String type_info = null;
		// The match is by equals and case-sensitive, so "collect" selects neither path.
		if ("COLLECT".equals(type)) {
			type_info = "/lxproj/friend/broCollectlist.do";
		} else if ("PUBLISH".equals(type)) {
			type_info = "/lxproj/friend/broPublishlist.do";
		}
		// The chosen path suffix is appended to the backend host to form the request URL.
		String collectPath = "http://i.tucao.example"+type_info;
		String collectData = NetOperation.httpPost(collectPath,
				collectParam);
		List<CollectListInfo> collectListInfos = new ArrayList<CollectListInfo>();
		if (collectData != null && !"".equals(collectData)) {
			// As in getAnnounceData, the reply is not checked for rspCode, and "list" must be
			// present.
			JSONObject jsonObject = new JSONObject(collectData);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				CollectListInfo collectListInfo = new CollectListInfo();
				// Each row needs all thirteen keys read below. Note that "commentNun" and
				// "statistics_time" are read exactly as spelled here.
				collectListInfo.setId(jsonArray.getJSONObject(i).getString("id"));
				collectListInfo.setUserPic(jsonArray.getJSONObject(i).getString(
						"userPic"));
				collectListInfo.setOpposeNum(jsonArray.getJSONObject(i).getString(
						"opposeNum"));
				collectListInfo.setLocation(jsonArray.getJSONObject(i).getString(
						"statistics_time"));
				collectListInfo.setLng(jsonArray.getJSONObject(i).getString("lng"));
				collectListInfo.setSupportNum(jsonArray.getJSONObject(i).getString(
						"supportNum"));
				collectListInfo.setContent(jsonArray.getJSONObject(i).getString(
						"content"));
				collectListInfo.setNick(jsonArray.getJSONObject(i).getString("nick"));
				collectListInfo.setUserId(jsonArray.getJSONObject(i).getString(
						"userId"));
				collectListInfo.setForwardNum(jsonArray.getJSONObject(i).getString(
						"forwardNum"));
				collectListInfo.setLat(jsonArray.getJSONObject(i).getString("lat"));
				collectListInfo.setCommentNun(jsonArray.getJSONObject(i).getString(
						"commentNun"));
				collectListInfo.setAddTime(jsonArray.getJSONObject(i).getString(
						"addTime"));
				collectListInfos.add(collectListInfo);
			}
		}
		return collectListInfos;
	}

	/**
	 * 获取新浪用户信息
	 * 
	 * @param accessToken
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public WeiboForSinaInfo getSinaUserInfo(String accessToken)
			throws ClientProtocolException, IOException, JSONException {
		// Resolves the token to a uid with getSinaUid first, then fetches that user's profile.
		// Either the id and screen_name or the error fields end up on the returned
		// WeiboForSinaInfo.
		String uid = getSinaUid(accessToken);
		WeiboForSinaInfo weiboForSinaInfo = new WeiboForSinaInfo();
		// The profile request is made only when the value from getSinaUid is not the string
		// "21332". In that case the returned object stays blank.
		if (uid != "21332" && !"21332".equals(uid)) {
			// The token and uid are appended to the query string as they are, without URL
			// encoding.
			StringBuffer sBuffer = new StringBuffer(
					"https://api.weibo.com/2/users/show.json");
			sBuffer.append("?access_token=" + accessToken);
			sBuffer.append("&uid=" + uid);
			String url = sBuffer.toString();
			String uidJSON = NetOperation.httpGet(url);
			if (uidJSON == null || "".equals(uidJSON)) {

			} else {
				JSONObject jsonObject = new JSONObject(uidJSON);
				// isNull is true when "id" is missing or JSON null. In that case the reply is read
				// as an error and must carry request, error and error_code.
				if (jsonObject.isNull("id")) {
					weiboForSinaInfo.setRequest(jsonObject
							.getString("request"));
					weiboForSinaInfo.setError(jsonObject.getString("error"));
					weiboForSinaInfo.setError_code(jsonObject
							.getString("error_code"));
				} else {
					weiboForSinaInfo.setId(jsonObject.getString("id"));
					weiboForSinaInfo.setScreen_name(jsonObject
							.getString("screen_name"));
				}
			}
		}

		return weiboForSinaInfo;
	}

	/**
	 * Returns the uid string from the account endpoint, or the reply's error_code when uid is
	 * missing or null. It returns null when the reply is empty. Callers get both outcomes through
	 * the same String.
	 */
	public String getSinaUid(String accessToken) throws ClientProtocolException,
			IOException, JSONException {
		String result = null;
		StringBuffer sBuffer = new StringBuffer(
				"https://api.weibo.com/2/account/get_uid.json");
		sBuffer.append("?access_token=" + accessToken);
		String url = sBuffer.toString();
		String uidJSON = NetOperation.httpGet(url);
		if (uidJSON == null || "".equals(uidJSON)) {

		} else {
			JSONObject jsonObject = new JSONObject(uidJSON);
			if (jsonObject.isNull("uid")) {
				result = jsonObject.getString("error_code");
			} else {
				result = jsonObject.getString("uid");
			}
		}
		return result;
	}

	/**
	 * Posts a status update. The text and token go in the query string, and the single-argument
	 * httpPost is called with no form fields.
	 */
	public WeiboForSinaInfo sendInfoToSina(String content, String token)
			throws ClientProtocolException, IOException, JSONException {
		StringBuffer sBuffer = new StringBuffer(
				"https://api.weibo.com/2/statuses/update.json");
		sBuffer.append("?access_token=" + token);
		// The single-argument URLEncoder.encode uses the platform default charset. For example, "a
		// b&c" becomes "a+b%26c", so an ampersand in the text cannot split the query.
		sBuffer.append("&status=" + URLEncoder.encode(content));
		String url = sBuffer.toString();
		String infoJSON = NetOperation.httpPost(url);
		WeiboForSinaInfo weiboForSinaInfo = new WeiboForSinaInfo();
		if (infoJSON == null || "".equals(infoJSON)) {

		} else {
			JSONObject jsonObject = new JSONObject(infoJSON);
			// Only the new status id is read. A reply without "id" throws JSONException.
			weiboForSinaInfo.setId(jsonObject.getString("id"));
		}
		return weiboForSinaInfo;
	}
}
