/*
 * Plain holder for start and end popup settings: a shown flag and URL list for the start popup,
 * and a shown flag and a single URL for the end popup, with getters and setters and no logic.
 */
package com.sylemex.module.popup.uni;

import java.util.ArrayList;

public class PopupData {
	Boolean start_popup_state;
	ArrayList<String> start_popup_url;
	Boolean end_popup_state;
	String end_popup_url;
	
	/**
	 * Defaults differ by field: the start URL list starts as null while the end URL starts as an
	 * empty string, so callers must null-check the list but not the end URL.
	 */
	public PopupData() {
		start_popup_state = false;
		start_popup_url = null;
		end_popup_state = false;
		end_popup_url = "";
	}
	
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
