/*
 * Parses a JSON reply into a share result with a state, a text, a short link, a thumbnail address
 * and a share id, and marks it valid only when the state is ok. The no-argument constructor
 * instead gives empty strings, a share id of -1 and an invalid result. Only a valid parse logs the
 * values through printData.
 */
package com.sylemex.makegif.model;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.LOG;

import org.json.JSONObject;

public class SharedSumzzalData {
    
    private static final String TAG =  "###" + SharedSumzzalData.class.getSimpleName() + "###";
    
    private String state, text, shortLink, thumnail;
    private int shareId;
    private boolean isValid;
    
    public SharedSumzzalData() {
        state = "";
        text = "";
        shortLink = "";
        thumnail = "";
        shareId = -1;
        isValid = false;
    }

    /**
     * Unlike the default constructor, fields whose keys are absent or null stay null and shareId
     * stays 0 rather than -1; for {"rmsg":"OK","res_seq":7} the result is valid with shareId 7 and
     * a null text.
     */
    public SharedSumzzalData(String jsonString) {
        try {
            
            JSONObject json = new JSONObject(jsonString);
            
            if(!json.isNull("rmsg"))
                setState(json.getString("rmsg"));
            
            if(!json.isNull("kmsg"))
                setText(json.getString("kmsg"));
            
            if(!json.isNull("link"))
                setShortLink(json.getString("link"));
            
            if(!json.isNull("img_url"))
                setThumnail(json.getString("img_url"));
            
            if(!json.isNull("res_seq"))
                setShareId(json.getInt("res_seq"));
            
            // The comparison ignores case, so "OK" and "ok" both pass; any other state returns
            // early without logging.
            if(!CommonUtil.isEmpty(state) && "ok".equalsIgnoreCase(state))
                setValid(true);
            else {
                setValid(false);
                return;
            }
            
        } catch(Exception e) {
            LOG.printStackTrace(e);
            setValid(false);
            return;
        }
        
        printData();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getThumnail() {
        return thumnail;
    }

    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    
    public void printData() {
        
        LOG.i(TAG, "-------------------------------------------");
        LOG.i(TAG, "State : " + state);
        LOG.i(TAG, "Text : " + text);
        LOG.i(TAG, "shortLink : " + shortLink);
        LOG.i(TAG, "thumnail : " + thumnail);
        LOG.i(TAG, "shareId : " + shareId);
        LOG.i(TAG, "isValid : " + isValid);
    }
    
    
}
