package com.zalrorix.securitiesdaily.net.entity;

import com.zalrorix.securitiesdaily.parse.BaseParse;

public class SerializeEntity extends BaseEntity {
	private int uuid;
	private BaseParse parse;
	
	public SerializeEntity() {
		
	}
	public SerializeEntity(BaseParse parse) {
		this.parse = parse;
	}
	public SerializeEntity(String url, BaseParse parse) {
		super(url);
		this.parse = parse;
	}
	public SerializeEntity(BaseParse parse, int formMethod) {
		super(formMethod);
		this.parse = parse;
	}
	public int getUuid() {
		return uuid;
	}
	public void setUuid(int uuid) {
		this.uuid = uuid;
	}
	public BaseParse getParse() {
		return parse;
	}
	public void setParse(BaseParse parse) {
		this.parse = parse;
	}
	
}
