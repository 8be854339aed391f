/*
 * Holds the selection state and helpers shared by the upload adapters: an image loader, the flat
 * item list, and selectItemList, which keeps selected items in the order they were picked.
 * Selecting appends an item and deselecting removes it. updateSequence then writes each selected
 * item's position into its fileId, which the date-style subclass reads back as badge numbers. The
 * adapter methods return empty defaults, which subclasses override.
 */
package com.sylemex.makegif.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylemex.makegif.model.UploadMediaItem;
import com.sylemex.makegif.util.ImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

public class UploadViewBaseAdapter extends BaseAdapter {

	
    protected ImageLoader imgLoader;
    protected ArrayList<UploadMediaItem> uploadMediaItems;
    protected LinkedList<UploadMediaItem> selectItemList;
    public UploadViewBaseAdapter(Context context,
                             ArrayList<UploadMediaItem> uploadMediaItems) {
        this.imgLoader = ImageDownloader.getImageLoader(context); // get the image loader
        this.selectItemList = new LinkedList<UploadMediaItem>();
        // A null list becomes an empty one, so uploadMediaItems is not null after construction.
        this.uploadMediaItems = (uploadMediaItems == null) ? 
                new ArrayList<UploadMediaItem>() : uploadMediaItems; 
    }
    
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void selectedItemCancelAll(){
		
		if(selectItemList!=null && selectItemList.size()>0){
			selectItemList.clear();
		}
		if(uploadMediaItems!=null && uploadMediaItems.size()>0){
			for(int i=0; i<uploadMediaItems.size();i++){
				uploadMediaItems.get(i).setbSeleted(false);
			}
		}
	}
	
	public void setSelectToggle(int position){
		
		if(uploadMediaItems!=null){
			if(!uploadMediaItems.get(position).isbSeleted()){
				uploadMediaItems.get(position).setbSeleted(true);
				selectItemList.addLast(uploadMediaItems.get(position));
			}else{
				uploadMediaItems.get(position).setbSeleted(false);
				selectItemList.remove(uploadMediaItems.get(position));
			}
			updateSequence();
		}
	}
	
	/**
	 * Example: select A, B and C, then deselect B; A gets fileId 0 and C gets 1. A deselected item
	 * keeps its old fileId.
	 */
	protected void updateSequence(){
		if(selectItemList!=null && selectItemList.size()>0){
			int i = 0;
			for(UploadMediaItem temp: selectItemList){
				temp.setFileId(i);
				i++;
			}
		}
	}
	
	public boolean isSeleted(int position){
		return uploadMediaItems.get(position).isbSeleted();
	}
	
	/**
	 * Returns -1, not 0, when nothing is selected.
	 */
	public int getSelectedImgCount(){
		
		if(selectItemList!=null && selectItemList.size()>0){
			return selectItemList.size();
		}
		
		return -1;
	}
	
	/**
	 * Paths come back in selection order. The method returns null, not an empty list, when nothing
	 * is selected.
	 */
	public ArrayList<String> getSeletedImagePath(){
		ArrayList<String> arr = new ArrayList<String>();
		if(selectItemList!=null && selectItemList.size()>0){
			for(int i=0; i<selectItemList.size();i++){
				arr.add(selectItemList.get(i).getFilePath());
			}
			return arr;
		}
		return null;
	}

}
