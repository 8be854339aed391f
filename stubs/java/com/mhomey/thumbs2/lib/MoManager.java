// Stand-in for MoManager (com.mhomey.thumbs2.lib, a carrier "thumbs" donation SDK), which Maven does
// not serve. The service is not available here: checkMoVaild is false and sendThumb sends nothing.
package com.mhomey.thumbs2.lib;

import android.content.Context;

public class MoManager {
	public MoManager(Context context) {
	}

	public boolean checkMoVaild() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}

	public void setDebug(boolean debug) {
	}

	public void setCid(String cid) {
	}

	public void setOspid(String ospid) {
	}

	public void setAppName(String appName) {
	}

	public void setSendMsg(String sendMsg) {
	}

	public void sendThumb() {
	}
}
