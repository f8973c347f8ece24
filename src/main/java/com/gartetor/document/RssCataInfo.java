/*
 * Serializable value for one subscription category: id, display name and resource type. It has
 * plain getters and setters with no checks. The strings default to null and the type to 0.
 */
package com.gartetor.document;

import java.io.Serializable;

/**
 * 订阅分类
 */
public class RssCataInfo implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String cataId;
	private String cataName;
	private int resourceType;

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

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
}
