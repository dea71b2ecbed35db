/*
 * Holds an update-check response as String fields with plain getters and setters: package and
 * resource versions with their download URLs, the response code and message, and the enforce,
 * prompt and state values.
 */
package alrerex.spit.com.cn.entity;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	/**
	 * Versions are strings, so comparing them needs parsing by the caller. String.compareTo orders
	 * them as text, where "10" sorts before "9".
	 */
	private String packageVersion;
	private String resourceVersion;
	private String rspCode;
	private String rspMsg;
	/*
	 * 增量包下载路径
	 */
	private String packageURL;
	// 资源更新路径
	private String resourceURL;
	/**
	 * These three values are stored as given, and nothing here interprets them, so their meanings
	 * and allowed values are set by the code that reads them.
	 */
	private String enforce;
	private String prompt;
	private String state;
	
	public String getPackageVersion() {
		return packageVersion;
	}
	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}
	public String getRspCode() {
		return rspCode;
	}
	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public String getResourceURL() {
		return resourceURL;
	}
	public void setResourceURL(String resourceURL) {
		this.resourceURL = resourceURL;
	}
	public String getResourceVersion() {
		return resourceVersion;
	}
	public void setResourceVersion(String resourceVersion) {
		this.resourceVersion = resourceVersion;
	}
	public String getRspMsg() {
		return rspMsg;
	}
	public void setRspMsg(String rspMsg) {
		this.rspMsg = rspMsg;
	}
	public String getPackageURL() {
		return packageURL;
	}
	public void setPackageURL(String packageURL) {
		this.packageURL = packageURL;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	public String getEnforce() {
		return enforce;
	}
	public void setEnforce(String enforce) {
		this.enforce = enforce;
	}

}
