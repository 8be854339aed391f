/*
 * Carries a playlist, a string key, the current play index and two int fields; the default
 * constructor starts with an empty list, an empty string and index 0.
 */
package com.beldazo.service.web;

import com.beldazo.model.entity.VideoEntity;

import java.util.ArrayList;

public class ChangeEventsMessageObject {
    public ArrayList<VideoEntity> playListItems = null;
    public String mUrl = "";
    public int mPlayIndex = 0;
    public int songType =0;
    public int deviceID =0;

    public ChangeEventsMessageObject(){
        playListItems = new ArrayList<>();
        mUrl = "";
        mPlayIndex = 0;
    }
    public ChangeEventsMessageObject(ArrayList<VideoEntity> playListItemsArray, String playlistHash, int position) {
        playListItems = new ArrayList<>();
        // The field ends up referencing the caller's list itself, so later changes to either list
        // are seen by both.
        playListItems = playListItemsArray;
        mUrl = playlistHash;
        mPlayIndex = position;
    }
}
