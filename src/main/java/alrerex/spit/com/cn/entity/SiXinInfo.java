/*
 * Turns the server's private message list into one object per entry, each with the user and friend
 * ids, heads and names. The static parser is the only way in; it sets the private fields directly,
 * and instances expose getters only. As a side effect, the parser overwrites the shared static
 * TucaoApplication.ids with the read-id query it builds, so callers must use that string before
 * the next parse replaces it.
 */
package alrerex.spit.com.cn.entity;

import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.activity.TucaoApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/** One private message conversation: the two users of its latest message. */
public class SiXinInfo {

    private String userId;
    private String userHead;
    private String userName;
    private String friendId;
    private String friendHead;
    private String friendName;

    public String getUserId() {
        return userId;
    }
    public String getUserHead() {
        return userHead;
    }
    public String getUserName() {
        return userName;
    }
    public String getFriendId() {
        return friendId;
    }
    public String getFriendHead() {
        return friendHead;
    }
    public String getFriendName() {
        return friendName;
    }

    /**
     * Parses the privateList answer. Returns null for empty input, a rspCode other than "000000"
     * or a parse failure. On success it sets TucaoApplication.ids to "&readId=<id>..." so the
     * caller can mark the listed messages read.
     */
    public static List<SiXinInfo> parse2Json(String result) {
        // Any JSONException, such as a missing key in one entry, drops the whole list: the catch
        // below returns null, not the entries read so far.
        try {
            if (result == null || "".equals(result)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(result);
            if (!"000000".equals(jsonObject.getString("rspCode"))) {
                return null;
            }
            List<SiXinInfo> siXinInfos = new ArrayList<SiXinInfo>();
            JSONArray jsonArray = jsonObject.getJSONArray("privateList");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonLeng = jsonArray.getJSONObject(i);
                SiXinInfo siXinInfo = new SiXinInfo();
                siXinInfo.userId = jsonLeng.getString("userId");
                siXinInfo.userHead = jsonLeng.getString("userHead");
                siXinInfo.userName = jsonLeng.getString("userName");
                siXinInfo.friendId = jsonLeng.getString("friendId");
                siXinInfo.friendHead = jsonLeng.getString("friendHead");
                siXinInfo.friendName = jsonLeng.getString("friendName");
                siXinInfos.add(siXinInfo);
                // Each entry's id becomes one query pair, so entries with ids 7 and 9 yield
                // "&readId=7&readId=9", and an empty array yields an empty string.
                buffer.append("&readId=" + jsonLeng.getString("id"));
            }
            // This line runs only after every entry has parsed, so a failed or empty-input call
            // leaves the previous ids unchanged.
            TucaoApplication.ids = buffer.toString();
            return siXinInfos;
        } catch (Exception e) {
            return null;
        }
    }
}
