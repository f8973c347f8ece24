/*
 * Mutable record for one subscription channel cell that can be passed between components as a
 * Parcelable. A Parcel has no field names, so writeToParcel and the private Parcel constructor
 * must handle the fields in the same order and with matching types. CREATOR rebuilds instances
 * from that stream. RssCollectionsInfo extends this with owner and order data.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订阅频道(网格里的一格)
 */
public class RssChannelInfo implements Parcelable {

	/**
	 * Together with school and user, this forms the row key in the DAO.
	 */
	private String uuid;
	private String channel;
	private String cataId;
	private String cataName;
	private String imgUrl;
	private String url;
	private int resourceType;
	private int sorder;
	/**
	 * Not stored by the DAO and not copied by ClassBridge; it travels only in memory and in
	 * parcels.
	 */
	private int addState;
	/**
	 * RssCollectionsInfo.fromJson sets this to 1 when the JSON has no value for it.
	 */
	private int available;
	private int focus;
	private String msg;
	private int needLogin;
	private int useClientTool;

	/**
	 * Public no-argument constructor, used for building with setters and by the subclass.
	 */
	public RssChannelInfo() {
	}

	/**
	 * Reads strictly in write order; a field added in only one of the two methods shifts every
	 * later read.
	 */
	private RssChannelInfo(Parcel in) {
		uuid = in.readString();
		channel = in.readString();
		cataId = in.readString();
		cataName = in.readString();
		imgUrl = in.readString();
		url = in.readString();
		resourceType = in.readInt();
		sorder = in.readInt();
		addState = in.readInt();
		available = in.readInt();
		focus = in.readInt();
		msg = in.readString();
		needLogin = in.readInt();
		useClientTool = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null string written here comes back as null from readString.
		dest.writeString(uuid);
		dest.writeString(channel);
		dest.writeString(cataId);
		dest.writeString(cataName);
		dest.writeString(imgUrl);
		dest.writeString(url);
		dest.writeInt(resourceType);
		dest.writeInt(sorder);
		dest.writeInt(addState);
		dest.writeInt(available);
		dest.writeInt(focus);
		dest.writeString(msg);
		dest.writeInt(needLogin);
		dest.writeInt(useClientTool);
	}

	/**
	 * 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel finds this by reflection, so it must stay public, static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<RssChannelInfo> CREATOR = new Parcelable.Creator<RssChannelInfo>() {
		@Override
		public RssChannelInfo createFromParcel(Parcel in) {
			return new RssChannelInfo(in);
		}

		@Override
		public RssChannelInfo[] newArray(int size) {
			// Lets the framework create typed arrays when unparceling arrays.
			return new RssChannelInfo[size];
		}
	};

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

	public int getAddState() {
		return addState;
	}

	public void setAddState(int addState) {
		this.addState = addState;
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
}
