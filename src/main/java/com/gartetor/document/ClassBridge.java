/*
 * Converts a stored subscription into the channel object shown in the grid, copying field by
 * field. Null in gives null out. addState is not copied and stays 0, and schoolId, username and
 * order are not carried over.
 */
package com.gartetor.document;

public class ClassBridge {

	/**
	 * 保存的订阅转成网格显示用的频道
	 */
	public static RssChannelInfo RssCollectionsInfo2RssChannelInfo(RssCollectionsInfo collection) {
		if (collection == null) {
			return null;
		}
		// A new base-class object is built rather than returning the subclass instance, so the
		// result carries only channel fields.
		RssChannelInfo channel = new RssChannelInfo();
		channel.setUuid(collection.getUuid());
		channel.setChannel(collection.getChannel());
		channel.setCataId(collection.getCataId());
		channel.setCataName(collection.getCataName());
		channel.setImgUrl(collection.getImgUrl());
		channel.setUrl(collection.getUrl());
		channel.setResourceType(collection.getResourceType());
		channel.setSorder(collection.getSorder());
		channel.setAvailable(collection.getAvailable());
		channel.setFocus(collection.getFocus());
		channel.setMsg(collection.getMsg());
		channel.setNeedLogin(collection.getNeedLogin());
		channel.setUseClientTool(collection.getUseClientTool());
		return channel;
	}
}
