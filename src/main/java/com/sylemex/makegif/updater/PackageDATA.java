/*
 * Holds package update information: a version number, the APK download and market URLs, the
 * package name, and a growing list of older package names.
 */
package com.sylemex.makegif.updater;

import java.util.ArrayList;
import java.util.ListIterator;

public class PackageDATA {
	public int VERSION = 0;
	public String APKFILEURL = "";
	public String APKMARKETURL = "";
	public String PACKAGENAME = "";
	public ArrayList<String> OLDPACKAGENAME = new ArrayList<String>();
	public String check = "";

	public PackageDATA() {
	}

	public String getPACKAGENAME() {
		return PACKAGENAME;
	}

	public void setPACKAGENAME(String pACKAGENAME) {
		PACKAGENAME = pACKAGENAME;
	}

	public int getVERSION() {
		return VERSION;
	}

	public void setVERSION(int vERSION) {
		VERSION = vERSION;
	}

	public String getAPKFILEURL() {
		return APKFILEURL;
	}

	public void setAPKFILEURL(String aPKFILEURL) {
		APKFILEURL = aPKFILEURL;
	}

	public String getAPKMARKETURL() {
		return APKMARKETURL;
	}

	public void setAPKMARKETURL(String aPKMARKETURL) {
		APKMARKETURL = aPKMARKETURL;
	}

	/**
	 * Returns an iterator over the live list, so a remove or set through it changes this object.
	 */
	public ListIterator<String> getOLDPACKAGENAME() {
		return OLDPACKAGENAME.listIterator();
	}

	/**
	 * Appends rather than replaces, so each call adds one more old name, and getOLDPACKAGESIZE
	 * counts them.
	 */
	public void setOLDPACKAGENAME(String oLDPACKAGENAME) {
		this.OLDPACKAGENAME.add(oLDPACKAGENAME);
	}

	public int getOLDPACKAGESIZE() {
		return OLDPACKAGENAME.size();
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}
}
