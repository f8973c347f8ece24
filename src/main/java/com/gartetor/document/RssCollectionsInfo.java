package com.gartetor.document;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的一条订阅，属于某个学校的某个用户
 */
public class RssCollectionsInfo {

	private String uuid;
	private String channel;
	private String cataId;
	private String cataName;
	private String imgUrl;
	private String url;
	private int resourceType;
	private int sorder;
	private int available;
	private int focus;
	private String msg;
	private int needLogin;
	private int useClientTool;
	private int schoolId;
	private String username;
	private int order;

	/**
	 * 由云端/应用列表的JSON生成；学校、用户和顺序由调用者设置。
	 * 没有available时按可用处理。
	 */
	public static RssCollectionsInfo fromJson(JSONObject json) {
		RssCollectionsInfo c = new RssCollectionsInfo();
		c.uuid = json.optString("uuid");
		c.channel = json.optString("channel");
		c.cataId = json.optString("cataId");
		c.cataName = json.optString("cataName");
		c.imgUrl = json.optString("imgUrl");
		c.url = json.optString("url");
		c.resourceType = json.optInt("resourceType");
		c.sorder = json.optInt("sorder");
		c.available = json.optInt("available", 1);
		c.focus = json.optInt("focus");
		c.msg = json.optString("msg");
		c.needLogin = json.optInt("needLogin");
		c.useClientTool = json.optInt("useClientTool");
		return c;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("uuid", uuid);
			json.put("channel", channel);
			json.put("cataId", cataId);
			json.put("cataName", cataName);
			json.put("imgUrl", imgUrl);
			json.put("url", url);
			json.put("resourceType", resourceType);
			json.put("sorder", sorder);
			json.put("available", available);
			json.put("focus", focus);
			json.put("msg", msg);
			json.put("needLogin", needLogin);
			json.put("useClientTool", useClientTool);
		} catch (JSONException e) {
			// 键都不为空，不会发生
		}
		return json;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCataId() {
		return cataId;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public String getCataName() {
		return cataName;
	}

	public void setCataName(String cataName) {
		this.cataName = cataName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getSorder() {
		return sorder;
	}

	public void setSorder(int sorder) {
		this.sorder = sorder;
	}

	public int getAvailable() {
		return available;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public int getUseClientTool() {
		return useClientTool;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
