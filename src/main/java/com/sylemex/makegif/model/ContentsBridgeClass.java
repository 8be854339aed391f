/*
 * Lazily creates one shared instance that lets callers hand a list of MediaModel items over by
 * setCache and read it back by getCache.
 */
package com.sylemex.makegif.model;

import com.sylemex.makegif.util.CommonUtil;

import java.util.ArrayList;

public class ContentsBridgeClass {
    private static ContentsBridgeClass obj = null;
    /**
     * Stays null until setCache runs; the list is kept by reference.
     */
    private ArrayList<MediaModel> cache;
    
    public static ContentsBridgeClass getInstance() {
        if(obj == null) {
            obj = new ContentsBridgeClass();
            CommonUtil.d("ContentsBridgeClass", "create!!");
        }
        return obj;
    }

    public ArrayList<MediaModel> getCache() {
        return cache;
    }

    public void setCache(ArrayList<MediaModel> cache) {
        this.cache = cache;
    }
    
}
