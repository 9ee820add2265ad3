/*
 * Pairs a BaseParse with an int position on top of BaseEntity. The url and formMethod constructors
 * forward that value to BaseEntity and then set the parse, while the no-argument one leaves parse
 * null and position zero.
 */
package com.zalrorix.securitiesdaily.net.entity;

import com.zalrorix.securitiesdaily.parse.BaseParse;

public class SerializeEntity extends BaseEntity {
	private int position;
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
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public BaseParse getParse() {
		return parse;
	}
	public void setParse(BaseParse parse) {
		this.parse = parse;
	}
	
}
