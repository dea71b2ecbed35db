/*
 * Carries the counts of new messages by category, plus a response code and message, as String
 * fields with plain getters and setters and no logic of their own.
 */
package alrerex.spit.com.cn.entity;

import java.io.Serializable;

public class NewMessageInfo implements Serializable {
	/**
	 * Response status sits beside the counts, and nothing in this class checks it.
	 */
	private String rspMsg;
	private String rspCode;
	/**指玩转活动的消息数*/
	private String actMsgCnt;
	/**指系统消息*/
	private String sysMsgCnt;
	// 提醒消息
	private String remindMsgCnt;
	//周边消息
	private String aroundMsgCnt;
	//摇一摇消息数量
	private String shakeMsgCnt;
	//新增私信消息
	private String privateMsgCnt;
	//所有新消息数量
	private String allMsgCnt;
	/**
	 * The total in allMsgCnt is stored as received and never recomputed from the per-category
	 * counts, so it can disagree with their sum if the fields are set separately. All counts are
	 * text and need parsing before arithmetic.
	 */
	public String getPrivateMsgCnt() {
		return privateMsgCnt;
	}
	public void setPrivateMsgCnt(String privateMsgCnt) {
		this.privateMsgCnt = privateMsgCnt;
	}
	public String getRspCode() {
		return rspCode;
	}
	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}
	public String getActMsgCnt() {
		return actMsgCnt;
	}
	public void setActMsgCnt(String actMsgCnt) {
		this.actMsgCnt = actMsgCnt;
	}
	public String getRspMsg() {
		return rspMsg;
	}
	public void setRspMsg(String rspMsg) {
		this.rspMsg = rspMsg;
	}
	public String getSysMsgCnt() {
		return sysMsgCnt;
	}
	public void setSysMsgCnt(String sysMsgCnt) {
		this.sysMsgCnt = sysMsgCnt;
	}
	public String getRemindMsgCnt() {
		return remindMsgCnt;
	}
	public void setRemindMsgCnt(String remindMsgCnt) {
		this.remindMsgCnt = remindMsgCnt;
	}
	public String getAllMsgCnt() {
		return allMsgCnt;
	}
	public void setAllMsgCnt(String allMsgCnt) {
		this.allMsgCnt = allMsgCnt;
	}
	public String getAroundMsgCnt() {
		return aroundMsgCnt;
	}
	public void setAroundMsgCnt(String aroundMsgCnt) {
		this.aroundMsgCnt = aroundMsgCnt;
	}
	public String getShakeMsgCnt() {
		return shakeMsgCnt;
	}
	public void setShakeMsgCnt(String shakeMsgCnt) {
		this.shakeMsgCnt = shakeMsgCnt;
	}


}
