/*
 * Subscription row for one school and one user; it extends the channel record with schoolId,
 * username and a list position. fromJson and toJson convert the channel fields to and from JSON
 * using the same key names. Owner and order are not part of the JSON and must be set by the caller
 * before the DAO stores the row.
 */
package com.gartetor.document;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的一条订阅，属于某个学校的某个用户
 */
public class RssCollectionsInfo extends RssChannelInfo {

	private int schoolId;
	private String username;
	/**
	 * Stored in the orderIndex column; lower values sort first in getCollections.
	 */
	private int order;

	/**
	 * 由云端/应用列表的JSON生成；学校、用户和顺序由调用者设置。
	 * 没有available时按可用处理。
	 */
	public static RssCollectionsInfo fromJson(JSONObject json) {
		RssCollectionsInfo c = new RssCollectionsInfo();
		// Missing string keys become empty strings, so uuid is not null when it comes from here.
		c.setUuid(json.optString("uuid"));
		c.setChannel(json.optString("channel"));
		c.setCataId(json.optString("cataId"));
		c.setCataName(json.optString("cataName"));
		c.setImgUrl(json.optString("imgUrl"));
		c.setUrl(json.optString("url"));
		// optInt gives 0 for absent or non-numeric values.
		c.setResourceType(json.optInt("resourceType"));
		c.setSorder(json.optInt("sorder"));
		// For {"uuid":"a"}, available is 1 while focus and the other ints are 0.
		c.setAvailable(json.optInt("available", 1));
		c.setFocus(json.optInt("focus"));
		c.setMsg(json.optString("msg"));
		c.setNeedLogin(json.optInt("needLogin"));
		c.setUseClientTool(json.optInt("useClientTool"));
		return c;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Putting a null value removes the key, so null string fields are left out of the
			// output.
			json.put("uuid", getUuid());
			json.put("channel", getChannel());
			json.put("cataId", getCataId());
			json.put("cataName", getCataName());
			json.put("imgUrl", getImgUrl());
			json.put("url", getUrl());
			json.put("resourceType", getResourceType());
			json.put("sorder", getSorder());
			json.put("available", getAvailable());
			json.put("focus", getFocus());
			json.put("msg", getMsg());
			json.put("needLogin", getNeedLogin());
			json.put("useClientTool", getUseClientTool());
		} catch (JSONException e) {
			// 键都不为空，不会发生
		}
		return json;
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
