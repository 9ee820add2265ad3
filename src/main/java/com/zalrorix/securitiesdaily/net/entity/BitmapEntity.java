package com.zalrorix.securitiesdaily.net.entity;

/**
 * An image's bytes, with its place in the download (position) and the caller's tag.
 */
public class BitmapEntity extends BaseEntity {
	private int position;

	public BitmapEntity(int position, Object tag, byte[] bytes) {
		this.position = position;
		this.tag = tag;
		setBytes(bytes);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
