/*
 * Downloads a JSON document and turns each object in its "channelList" array into a RssChannelInfo
 * appended to the caller's list, returning whether the parse finished.
 */
package com.gartetor.superlibhedongqu.logic;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.util.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	public static boolean getHotChannelPageList(String url,
			List<RssChannelInfo> channelList) {

		boolean result = false;
		String jsonStr = NetUtil.getString(url);
		
		try {

			if(jsonStr != null){
				JSONObject jdata = new JSONObject(jsonStr);
				// getJSONArray throws when the key is absent, which ends in the catch below and a
				// false result.
				JSONArray jArray = jdata.getJSONArray("channelList");
				for (int i = 0; i < jArray.length(); i++) {
					// optJSONObject yields null for entries that are not objects, so those are
					// skipped instead of failing the whole parse.
					JSONObject jchannel = jArray.optJSONObject(i);
					if (jchannel != null) {
						RssChannelInfo rssChannelInfo = new RssChannelInfo();
						// Every channel from this feed gets the same fixed catalogue id and
						// resource type, whatever the JSON holds.
						rssChannelInfo.setCataId("33");
						rssChannelInfo.setCataName(jchannel.optString("cataName"));
						rssChannelInfo.setChannel(jchannel.optString("channel"));
						rssChannelInfo.setImgUrl(jchannel.optString("imgUrl"));
						rssChannelInfo.setUuid(jchannel.optString("uuid"));
						rssChannelInfo.setSorder(jchannel.optInt("sorder"));
						rssChannelInfo.setResourceType(5);
						channelList.add(rssChannelInfo);
					}
				}
			// Reached only with a non-null body and no JSONException; a null body returns false
			// with the list untouched.
			result = true;
			}

		} catch (JSONException e) {
			result = false;
		}
		
		return result;
	}
}
