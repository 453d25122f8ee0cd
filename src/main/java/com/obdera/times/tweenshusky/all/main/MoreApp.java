/*
 * Immutable value for one more-apps entry: fields are set once in the constructor and only read
 * through the getters.
 */
package com.obdera.times.tweenshusky.all.main;

/**
 * One row of the more-apps list: its icon, its name and the package its store page is opened by.
 */
public class MoreApp {
	private int drawableid;
	/**
	 * An int, so the name is held as an id rather than as text.
	 */
	private int appname;
	private String packagename;

	public MoreApp(int drawableid, int appname, String packagename) {
		this.drawableid = drawableid;
		this.appname = appname;
		this.packagename = packagename;
	}

	public int getDrawableid() {
		return drawableid;
	}

	public int getAppname() {
		return appname;
	}

	public String getPackagename() {
		return packagename;
	}
}
