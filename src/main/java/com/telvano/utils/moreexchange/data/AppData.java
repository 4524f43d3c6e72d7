package com.telvano.utils.moreexchange.data;

public class AppData {
	public String name;
	public String icon;
	public String desc;
	public String action;
	public String pname;
	
	/**
	 * An overload, not an override of Object.equals, so collections still compare by identity. It
	 * matches on name only.
	 */
	public boolean equals(AppData data){
		if (data==null){
			return false;
		}
		return name.equals(data.name);
	}
}
