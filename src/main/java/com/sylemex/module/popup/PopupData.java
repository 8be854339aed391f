/*
 * Holds the popup settings CyPopup reads: a flag and a URL list for start popups, and a flag and
 * one URL for the end popup. The defaults (flags false, list null, end URL empty) make an unfilled
 * object show nothing.
 */
package com.sylemex.module.popup;

import java.util.ArrayList;

public class PopupData {
	
	Boolean start_popup_state;    	//시작 팝업 사용 여부
	ArrayList<String> start_popup_url; 	//시작 팝업url 정보
	Boolean end_popup_state;		//종료 팝업 사용 여부
	String end_popup_url; 			//종료 팝업url 정보
	
	
	public PopupData() {
		this.start_popup_state = false;
		this.start_popup_url = null;
		this.end_popup_state = false;
		this.end_popup_url = "";
		
	}

	
	/**
	 * The flags are Boolean, and CyPopup unboxes them in if conditions, so a null flag set here
	 * throws NullPointerException there.
	 */
	public Boolean getStart_popup_state() {
		return start_popup_state;
	}
	public void setStart_popup_state(Boolean start_popup_state) {
		this.start_popup_state = start_popup_state;
	}
	public ArrayList<String> getStart_popup_url() {
		return start_popup_url;
	}
	public void setStart_popup_url(ArrayList<String> start_popup_url) {
		this.start_popup_url = start_popup_url;
	}
	public Boolean getEnd_popup_state() {
		return end_popup_state;
	}
	public void setEnd_popup_state(Boolean end_popup_state) {
		this.end_popup_state = end_popup_state;
	}
	public String getEnd_popup_url() {
		return end_popup_url;
	}
	public void setEnd_popup_url(String end_popup_url) {
		this.end_popup_url = end_popup_url;
	}
	
	
	
}
