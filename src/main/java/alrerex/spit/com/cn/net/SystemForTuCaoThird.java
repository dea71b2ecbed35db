/*
 * Wraps the server calls for private messages, nearby news, news details, news comments and
 * collecting news. Each method packs its arguments into a list of name-value pairs and hands them,
 * with a fixed endpoint, to NetOperation.httpPost. It then turns the returned string into entity
 * objects, either by parsing it here with org.json or by passing it to a parse2Json method on the
 * entity class. Callers reach one shared instance through getInstance, and the class keeps no
 * other state, so the calls can come in any order. Nothing here catches exceptions, so I/O errors
 * and malformed or incomplete JSON reach the caller as the declared checked exceptions.
 */
package alrerex.spit.com.cn.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.entity.AroundNewsInfo;
import alrerex.spit.com.cn.entity.NewsCommentInfo;
import alrerex.spit.com.cn.entity.NewsItemInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.entity.SiXinDialogInfo;
import alrerex.spit.com.cn.entity.SiXinInfo;
import alrerex.spit.com.cn.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取吐槽模块网络数据接口
 */
public class SystemForTuCaoThird {
	public final static String TAG = "SystemForTuCaoThird";
	/**
	 * Created by getInstance on its first call and reused for every later call; it stays null
	 * until then.
	 */
	private static SystemForTuCaoThird  operationForTucaoThird = null;
	/**
	 * Returns the single shared instance, building it only when the field is still null.
	 */
	public static SystemForTuCaoThird getInstance(){
		if(operationForTucaoThird == null){
			operationForTucaoThird = new SystemForTuCaoThird();
		}
		return operationForTucaoThird;
	}
	
	/**
	 * 发送私信
	 * @param userId
	 * @param userKey
	 * @param friendId
	 * @param content 私信内容
	 * @return 发送私信信息
	 * */
	public PublishInfo publishSiXinContent(String userId,String userKey,String friendId, String content)throws ClientProtocolException, IOException, JSONException {
		// Form fields for the send-message request; the server receives the four keys exactly as
		// named here.
		List<NameValuePair> publishPairs = new ArrayList<NameValuePair>();
		publishPairs.add(new BasicNameValuePair("userId", userId));
		publishPairs.add(new BasicNameValuePair("userKey", userKey));
		publishPairs.add(new BasicNameValuePair("friendId", friendId));
		publishPairs.add(new BasicNameValuePair("content", content));
		Logger.d(TAG, "url="
				+ "http://api.example/proj/friend/sendMsg.do");
		String json = NetOperation.httpPost("http://api.example/proj/friend/sendMsg.do",publishPairs);
		// Prints the raw response to standard output, in addition to the debug log line above.
		System.out.println("===================>"+json);
		PublishInfo publishInfo=new PublishInfo(); 
		// A null or empty response skips parsing, so the caller gets a PublishInfo whose code and
		// message were never set.
		if(json==null||"".equals(json)){//如果返回为空
        } else {//否则进行转换数据的处理
                 // Unlike commentNews and collectNews, this copies the code and message whatever
                 // rspCode says, so a non-success reply still reaches the caller with its message.
                 // A reply missing either key throws JSONException.
                 JSONObject jsonObject =new JSONObject(json);
                 publishInfo.setRspCode(jsonObject.getString("rspCode"));
                 publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
        }    
		return publishInfo;
	}
	
	/**
	 * 根据对话人Id获取私信详细
	 * @param userId
	 * @param userKey
	 * @param friendId
	 * @param page 第几页
	 * @param size 每页的信息数 
	 * @return 私信对话信息
	 * */
	public List<SiXinDialogInfo> getSiXinListDetail(String userId,String userKey,String friendId, String page,String size) throws ClientProtocolException, IOException,JSONException {
		// Same fields as getSiXinList plus friendId, which narrows the result to one conversation.
		// The page and size strings are passed through without checks.
		List<NameValuePair> infoPair = new ArrayList<NameValuePair>();
		infoPair.add(new BasicNameValuePair("userId", userId));
		infoPair.add(new BasicNameValuePair("userKey", userKey));
		infoPair.add(new BasicNameValuePair("friendId", friendId));
		infoPair.add(new BasicNameValuePair("page", page));
		infoPair.add(new BasicNameValuePair("size", size));
		Logger.d(TAG, "url="
				+ "http://api.example/proj/msg/privateInfoRev.do");
		String json = NetOperation.httpPost("http://api.example/proj/msg/privateInfoRev.do",
				infoPair);
		Logger.d(TAG, "json=" + json);
		// Parsing, including what a null or empty response yields, is left to
		// SiXinDialogInfo.parse2Json.
		return SiXinDialogInfo.parse2Json(json);
	}
	
	/**
	 * 根据Id获取私信消息
	 * @param userId
	 * @param userKey
	 * @param page 第几页
	 * @param size 每页的信息数 
	 * @return 私信信息
	 * */
	public List<SiXinInfo> getSiXinList(String userId,String userKey, String page,String size) throws ClientProtocolException, IOException,JSONException {
		// page and size go to the server unchanged; no range check happens here, so any paging
		// limits are whatever the server applies.
		List<NameValuePair> infoPair = new ArrayList<NameValuePair>();
		infoPair.add(new BasicNameValuePair("userId", userId));
		infoPair.add(new BasicNameValuePair("userKey", userKey));
		infoPair.add(new BasicNameValuePair("page", page));
		infoPair.add(new BasicNameValuePair("size", size));
		Logger.d(TAG, "url="
				+ "http://api.example/proj/msg/privateList.do");
		String json = NetOperation.httpPost("http://api.example/proj/msg/privateList.do",
				infoPair);
		Logger.d(TAG, "getHisColOrPubList  JSON=" + json);
		// The conversation list is built by SiXinInfo.parse2Json, which also decides what a null
		// or empty response yields.
		return SiXinInfo.parse2Json(json);
	}
	
	
	/**
	 * 获取周围网络数据！
	 * @param userId
	 * @param userKey
	 * @param lng
	 * @param lat
	 * @param level
	 * @param type
	 * @param page 第几页
	 * @param size 每页的信息数 
	 * @param distance 周边距离
	 * @return 周围新闻列表信息
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException    
	 */
	public List<AroundNewsInfo> getAroundNewsData(String userId,String userKey,String lng,
			String lat,String level,String type,String page,String size,String distance) throws ClientProtocolException, IOException,JSONException {
		// Position, level, paging and radius are sent as strings, exactly as the caller formatted
		// them.
		List<NameValuePair> newsInfoPair = new ArrayList<NameValuePair>();
		newsInfoPair.add(new BasicNameValuePair("userId", userId));
		newsInfoPair.add(new BasicNameValuePair("userKey", userKey));
		newsInfoPair.add(new BasicNameValuePair("lng", lng));
		newsInfoPair.add(new BasicNameValuePair("lat", lat));
		newsInfoPair.add(new BasicNameValuePair("level", level));
		// A null type is sent as "1", so the request always carries a dataType field. Any non-null
		// value, even an empty one, is sent as given.
		newsInfoPair.add(new BasicNameValuePair("dataType", type != null ? type : "1"));
		newsInfoPair.add(new BasicNameValuePair("page", page));
		newsInfoPair.add(new BasicNameValuePair("size", size));
		newsInfoPair.add(new BasicNameValuePair("distance", distance));//周边距离


		// Posts to a search host rather than the host used by the other methods.
		String json = NetOperation.httpPost("http://search.example/search/newsAndBrosList.do",newsInfoPair);//文章信息列表
		// Stays empty when the response is blank or its rspCode differs from "000000", so callers
		// cannot tell a failed request from an area with no news.
		List<AroundNewsInfo> aroundNewsInfos = new ArrayList<AroundNewsInfo>();
		if(json==null||"".equals(json)){//如果返回为空
        } else {//否则进行转换数据的处理
                 JSONObject jsonObject =new JSONObject(json);
                 // Only a reply whose rspCode is exactly "000000" is parsed; for example, a reply
                 // with "000001" returns the empty list built above.
                 if(jsonObject.getString("rspCode")=="000000"||"000000".equals(jsonObject.getString("rspCode"))){
                         //转换新闻信息数据
                          JSONArray jsonArray=jsonObject.getJSONArray("data");
                          // Each element of data becomes one AroundNewsInfo, in array order. If
                          // any element lacks one of the ten keys read below, getString throws
                          // JSONException and the call fails without returning a partial list.
                          for(int i=0;i<jsonArray.length();i++){
                                   //新闻信息数据实体初始化
                        	  AroundNewsInfo aroundNewsInfo = new AroundNewsInfo();
                               	   aroundNewsInfo.setDate(jsonArray.getJSONObject(i).getString("date"));
                               	   aroundNewsInfo.setDataType(jsonArray.getJSONObject(i).getString("dataType"));
                               	   aroundNewsInfo.setDistance(jsonArray.getJSONObject(i).getString("distance"));
                               	   aroundNewsInfo.setGridIndex(jsonArray.getJSONObject(i).getString("gridIndex"));
                               	   aroundNewsInfo.setLat(jsonArray.getJSONObject(i).getString("lat"));
                               	   aroundNewsInfo.setLng(jsonArray.getJSONObject(i).getString("lng"));
                               	   // The server's id field is stored as the news id.
                               	   aroundNewsInfo.setNewsid(jsonArray.getJSONObject(i).getString("id"));
                               	   aroundNewsInfo.setPic(jsonArray.getJSONObject(i).getString("pic"));
                               	   aroundNewsInfo.setSummary(jsonArray.getJSONObject(i).getString("summary"));
                               	   aroundNewsInfo.setTitle(jsonArray.getJSONObject(i).getString("title"));
                                   aroundNewsInfos.add(aroundNewsInfo);
                          }
                 }
         }
		return aroundNewsInfos;
	}
	
	/**
	 * 根据新闻编号获取对应新闻信息
	 * @param newsId 新闻编号
	 * @return NewsItemInfo    
	 */
	public NewsItemInfo getDetailsNewsData(String newsId,String userId,String userKey,String page,String size) throws ClientProtocolException, IOException,JSONException {
		// Only userId, userKey and the news id go into this request; page and size are kept for
		// the comment request made after a successful reply.
		List<NameValuePair> detailsNewsInfoPair = new ArrayList<NameValuePair>();
		detailsNewsInfoPair.add(new BasicNameValuePair("userId", userId));
		detailsNewsInfoPair.add(new BasicNameValuePair("userKey", userKey));
		detailsNewsInfoPair.add(new BasicNameValuePair("id", newsId));
		String json = NetOperation.httpPost("http://api.example/proj/news/news.do",detailsNewsInfoPair);
		Logger.d(TAG, "url="
				+ "http://api.example/proj/news/news.do");
		NewsItemInfo newsItemInfo = new NewsItemInfo();
		if(json==null||"".equals(json)){//如果返回为空
        } else {//否则进行转换数据的处理
                 JSONObject jsonObject =new JSONObject(json);
                 // On any rspCode other than "000000", the returned NewsItemInfo is left blank and
                 // no comment request is made.
                 if(jsonObject.getString("rspCode")=="000000"||"000000".equals(jsonObject.getString("rspCode"))){
                         //转换新闻详情数据
                        	newsItemInfo.setLng(jsonObject.getString("lng"));
                        	newsItemInfo.setPic(jsonObject.getString("pic"));
                        	newsItemInfo.setDomestic(jsonObject.getString("domestic"));
                        	newsItemInfo.setContent(jsonObject.getString("content"));
                        	newsItemInfo.setId(jsonObject.getString("id"));
                        	newsItemInfo.setTitle(jsonObject.getString("title"));
                        	newsItemInfo.setEditor(jsonObject.getString("editor"));                
                        	newsItemInfo.setTime(jsonObject.getString("time"));
                        	newsItemInfo.setAddress(jsonObject.getString("address"));
                        	newsItemInfo.setUserId(jsonObject.getString("userId"));
                        	newsItemInfo.setUserSex(jsonObject.getString("userSex"));
                        	newsItemInfo.setHref(jsonObject.getString("href"));
                        	newsItemInfo.setComefrom(jsonObject.getString("comefrom"));
                        	newsItemInfo.setLat(jsonObject.getString("lat"));
                        	// rspCode is copied only on this success path, so a result with
                        	// rspCode set means all the fields above were filled.
                        	newsItemInfo.setRspCode(jsonObject.getString("rspCode"));
                        	// Makes a second, blocking request for comments, using the caller's
                        	// page and size. If that request throws, the details already parsed
                        	// are lost, because the exception leaves this method.
                        	newsItemInfo.setNewsCommentInfos(getNewsCommentsData(userId, userKey, page, size, newsId));
                 }
         }
		return newsItemInfo;
	}
	
	/**
	 * 根据新闻编号获取对应新闻评论信息
	 * @param userId
	 * @param userKey
	 * @param page
	 * @param size
	 * @param newsId
	 * @return List<NewsCommentInfo>    
	 */
	public List<NewsCommentInfo> getNewsCommentsData(String userId,String userKey, String page,String size,String newsId) throws ClientProtocolException, IOException,JSONException {
		// The news id is sent under the key id, the same key the details request uses.
		List<NameValuePair> newsCommentsInfoPair = new ArrayList<NameValuePair>();
		newsCommentsInfoPair.add(new BasicNameValuePair("userId", userId));
		newsCommentsInfoPair.add(new BasicNameValuePair("userKey", userKey));
		newsCommentsInfoPair.add(new BasicNameValuePair("id", newsId));
		newsCommentsInfoPair.add(new BasicNameValuePair("page", page));
		newsCommentsInfoPair.add(new BasicNameValuePair("size", size));
		String json = NetOperation.httpPost("http://api.example/proj/news/commentList.do",newsCommentsInfoPair);
		List<NewsCommentInfo> commentInfos = new ArrayList<NewsCommentInfo>();
		if(json==null||"".equals(json)){//如果返回为空
        } else {//否则进行转换数据的处理
                 JSONObject jsonObject =new JSONObject(json);
                 // Success is again recognised only by rspCode "000000"; any other code yields an
                 // empty list.
                 if(jsonObject.getString("rspCode")=="000000"||"000000".equals(jsonObject.getString("rspCode"))){
                         //转换评论信息数据
                        JSONArray jsonArray=jsonObject.getJSONArray("comments");
                        for(int i=0;i<jsonArray.length();i++){
                        	// Each comment object must carry all seven keys read below, or
                        	// JSONException ends the call.
                        	JSONObject jsonArrays = jsonArray.getJSONObject(i);
                        	NewsCommentInfo commentInfo = new NewsCommentInfo();
                        	commentInfo.setContent(jsonArrays.getString("content"));
                        	commentInfo.setId(jsonArrays.getString("id"));
                        	commentInfo.setTime(jsonArrays.getString("time"));
                        	commentInfo.setNick(jsonArrays.getString("nick"));
                        	commentInfo.setAddress(jsonArrays.getString("address"));
                        	commentInfo.setUserId(jsonArrays.getString("userId"));
                        	commentInfo.setPic(jsonArrays.getString("pic"));
                        	commentInfos.add(commentInfo);
                        }
                       
                 }
         }
		// Comments come back in the server's array order; for example, a comments array of three
		// objects gives a three-element list.
		return commentInfos;
	}
	
	
	/**
	 * 发表对原文的评论
	 * @param userId
	 * @param newsId 新闻id
	 * @param userKey
	 * @param content 评论内容
	 * @return 返回是否成功！
	 * */
	public PublishInfo commentNews(String newsId, String userId,
			String userKey, String content) throws ClientProtocolException,
			IOException, JSONException {
		List<NameValuePair> commentNewsInfoPair = new ArrayList<NameValuePair>();
		commentNewsInfoPair.add(new BasicNameValuePair("userId", userId));
		commentNewsInfoPair.add(new BasicNameValuePair("userKey", userKey));
		// The news being commented on is identified by the key id here, while collectNews sends
		// the same value under newsId.
		commentNewsInfoPair.add(new BasicNameValuePair("id", newsId));
		commentNewsInfoPair.add(new BasicNameValuePair("content", content));
		String json = NetOperation.httpPost("http://api.example/proj/news/comment.do",
				commentNewsInfoPair);
		PublishInfo publishInfo = new PublishInfo();
        if(json==null||"".equals(json)){//如果返回为空
        } else {//否则进行转换数据的处理
                 JSONObject jsonObject =new JSONObject(json);
                 // The code and message are copied only on success, so a refused comment returns a
                 // PublishInfo with both unset, the same as an empty response.
                 if(jsonObject.getString("rspCode")=="000000"||"000000".equals(jsonObject.getString("rspCode"))){
                     publishInfo.setRspCode(jsonObject.getString("rspCode"));
                     publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
                 }
         }
		return publishInfo;
	}
	
	/**
	 * 收藏该新闻
	 * @param userId
	 * @param userKey
	 * @param newsId 新闻id
	 * @return 返回是否成功！
	 * */
	public PublishInfo collectNews(String userId, String userKey,
			String newsId) throws ClientProtocolException, IOException,
			JSONException {
		// Collecting needs only the user credentials and the news id; no content is sent.
		List<NameValuePair> collectNewsInfoPair = new ArrayList<NameValuePair>();
		collectNewsInfoPair.add(new BasicNameValuePair("userId", userId));
		collectNewsInfoPair.add(new BasicNameValuePair("userKey", userKey));
		// This endpoint takes the news id under newsId, not under id as in commentNews and
		// getNewsCommentsData.
		collectNewsInfoPair.add(new BasicNameValuePair("newsId", newsId));
		String json = NetOperation.httpPost("http://api.example/proj/news/collect.do",
				collectNewsInfoPair);
		PublishInfo publishInfo = new PublishInfo();
        if(json==null||"".equals(json)){//如果返回为空
        } else {//否则进行转换数据的处理
                 JSONObject jsonObject =new JSONObject(json);
                 // As in commentNews, any rspCode other than "000000" leaves the returned
                 // PublishInfo unset, so callers see a failure only as an unset code, with no
                 // error message to read.
                 if(jsonObject.getString("rspCode")=="000000"||"000000".equals(jsonObject.getString("rspCode"))){
                     publishInfo.setRspCode(jsonObject.getString("rspCode"));
                     publishInfo.setRspMsg(jsonObject.getString("rspMsg"));
                 }
         }
		return publishInfo;
	}
}
