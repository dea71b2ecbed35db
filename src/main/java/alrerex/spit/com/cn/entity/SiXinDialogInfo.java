/*
 * Models one private message in a conversation and parses a JSON response into a list of them.
 * parse2Json reads the privateDetailList array and fills one instance per element through the
 * setters. As a side effect, it writes the ids of all parsed messages into the static
 * TucaoApplication.ids. The other members are plain String getters and setters with no checks.
 */
package alrerex.spit.com.cn.entity;

import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.activity.TucaoApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私信详情
 */
public class SiXinDialogInfo {
	
	private String sendHead;
	private String sendName;
	private String sendId;
	private String sendTime;
	private String receiveId;
	private String receiveName;
	private String receiveHead;
	private String id;
	private String words;
	private String image;
	private String readflag;
	private String isValid;
	private String relationShip;
	public String getSendHead() {
		return sendHead;
	}

	public void setSendHead(String sendHead) {
		this.sendHead = sendHead;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getReceiveHead() {
		return receiveHead;
	}

	public void setReceiveHead(String receiveHead) {
		this.receiveHead = receiveHead;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getReadflag() {
		return readflag;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getRelationShip() {
		return relationShip;
	}

	public void setRelationShip(String relationShip) {
		this.relationShip = relationShip;
	}

	/**
	 * Returns null for null or empty input, for a response whose rspCode is not "000000", and for
	 * any exception, including malformed JSON or an element missing one of the thirteen keys read
	 * below. It never returns a partial list. A success response with an empty array gives an
	 * empty list.
	 */
	public static List<SiXinDialogInfo> parse2Json(String result) {
		try {
			if (result == null || "".equals(result)) {
				return null;
			} else {
				List<SiXinDialogInfo> siLists = new ArrayList<SiXinDialogInfo>();
				JSONObject jsonObject = new JSONObject(result);
				// getString throws if rspCode is absent, and the catch turns that into null.
				if ("000000".equals(jsonObject.getString("rspCode"))) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("privateDetailList");
					// Collects one "&readId=<id>" segment per message in array order, so ids 7
					// then 9 give "&readId=7&readId=9".
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < jsonArray.length(); i++) {
						SiXinDialogInfo dialogInfo = new SiXinDialogInfo();
						JSONObject jsonLeng = jsonArray.getJSONObject(i);
						dialogInfo.setId(jsonLeng.getString("id"));
						dialogInfo.setWords(jsonLeng.getString("words"));
						dialogInfo.setImage(jsonLeng.getString("image"));
						dialogInfo.setSendHead(jsonLeng.getString("sendHead"));
						dialogInfo.setSendId(jsonLeng.getString("sendId"));
						dialogInfo.setSendName(jsonLeng.getString("sendName"));
						dialogInfo.setSendTime(jsonLeng.getString("sendTime"));
						dialogInfo.setReceiveId(jsonLeng.getString("receiveId"));
						dialogInfo.setReceiveName(jsonLeng.getString("receiveName"));
						dialogInfo.setReceiveHead(jsonLeng.getString("receiveHead"));
						dialogInfo.setIsValid(jsonLeng.getString("isValid"));
						dialogInfo.setReadflag(jsonLeng.getString("readflag"));
						// The JSON key is lowercase relationship, while the setter is
						// setRelationShip.
						dialogInfo.setRelationShip(jsonLeng.getString("relationship"));
						siLists.add(dialogInfo);
						buffer.append("&readId=" + jsonLeng.getString("id"));
					}
					// The static field is assigned only after every element has parsed, so a
					// failure part way leaves any earlier value untouched. Each successful call
					// replaces what a previous call stored rather than appending to it.
					TucaoApplication.ids = buffer.toString();
					return siLists;
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			return null;
		}
	}

}
