package com.telvano.utils.moreexchange.data;

public class AppData {
	public String name;
	public String icon;
	public String desc;
	public String action;
	public String pname;
	
	/**
	 * Matches on name only, so appList.contains skips an app parsed again.
	 */
	public boolean equals(Object data){
		if (!(data instanceof AppData)){
			return false;
		}
		return name.equals(((AppData)data).name);
	}
}
