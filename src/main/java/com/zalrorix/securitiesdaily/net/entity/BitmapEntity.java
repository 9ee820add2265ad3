package com.zalrorix.securitiesdaily.net.entity;

/**
 * An image's bytes, with its place in the download (uuid) and the caller's tag.
 */
public class BitmapEntity extends BaseEntity {
	private int uuid;

	public BitmapEntity(int uuid, Object tag, byte[] bytes) {
		this.uuid = uuid;
		this.tag = tag;
		setBytes(bytes);
	}

	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}
}
