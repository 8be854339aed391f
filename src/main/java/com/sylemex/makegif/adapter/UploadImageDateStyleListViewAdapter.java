/*
 * Builds a flat list of date header rows and four-image rows from a map of keys to media items,
 * and binds it to a ListView for picking images. The constructor sorts the keys in descending
 * order and flattens the map into UploadMediaItemsDateStyle rows. getView then inflates or reuses
 * one of two layouts based on each row's type. Tapping an image reports the row position and slot
 * index to the fragment. setSelectToggle and fastRefresh are the public ways to change the
 * selection and redraw the visible rows, with selection order kept in the inherited
 * selectItemList.
 */
package com.sylemex.makegif.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylemex.makegif.fragment.GallerySortByDateFragment;
import com.sylemex.makegif.model.UploadMediaItem;
import com.sylemex.makegif.util.ImageDownloader;
import com.sylemex.makegif.view.MyImgView;
import com.quasatia.gif.maker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UploadImageDateStyleListViewAdapter extends  UploadViewBaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows shown by the list. This field hides the base class's uploadMediaItems, which stays an
	 * empty list because the constructor passes null to super.
	 */
	private ArrayList<UploadMediaItemsDateStyle> uploadMediaItems;
	private ListView listView;
	private ArrayList<ImagesViewHolder> imagesViewHolders;


	public static final int ITEM_VIEW_TYPE_DATE = 0;
	public static final int ITEM_VIEW_TYPE_IMAGE = 1;
	public static final int ITEM_VIEW_TYPE_END = 2;
	private GallerySortByDateFragment fragment;

    public UploadImageDateStyleListViewAdapter(final Context context,
                                               ListView listView, HashMap<String, ArrayList<UploadMediaItem>> mediaItems1, GallerySortByDateFragment fragment) {
    	super(context, null);
        this.context=context;
        this.listView=listView;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.uploadMediaItems = new ArrayList<UploadMediaItemsDateStyle>();
        this.keys = new ArrayList<String>();
        this.imagesViewHolders = new ArrayList<UploadImageDateStyleListViewAdapter.ImagesViewHolder>();
        this.fragment = fragment;
        // setKey must run first, because setUploadMediaItems walks the keys in the order setKey
        // leaves them.
        setKey(mediaItems1);
        setUploadMediaItems(mediaItems1);
        
    }

	private ArrayList<String> keys;
    /**
     * Copies the map's keys and sorts them in descending string order, so keys "b", "a", "c" end
     * up as c, b, a.
     */
    private void setKey(HashMap<String, ArrayList<UploadMediaItem>> mediaItems1) {
    	Set<String> keyset = mediaItems1.keySet();
        keys.clear();
        for(Iterator iter = keyset.iterator();iter.hasNext();){
    		String key = (String) iter.next();
    		keys.add(key);
    	}
        Collections.sort(keys);
        Collections.reverse(keys);
	}

	/**
	 * For each key in order, adds a header row whenever an item's created date differs from the
	 * last header's date, then adds that key's images in rows of four. nextDate carries across
	 * keys, so two consecutive keys whose items share a created date get only one header.
	 */
	private void setUploadMediaItems(HashMap<String, ArrayList<UploadMediaItem>> mediaItems1) {
		String nextDate = "";

		for(String key : keys){
			ArrayList<UploadMediaItem> dateItems = mediaItems1.get(key);
			UploadMediaItemsDateStyle resItem = new UploadMediaItemsDateStyle();
			for(UploadMediaItem item : dateItems){
				// The first item always opens a header, since nextDate starts empty.
				if(nextDate.equals("") || !nextDate.equals(item.getCreatedDate())){
					nextDate = item.getCreatedDate();
					UploadMediaItemsDateStyle insertItem = new UploadMediaItemsDateStyle();
					// The header row wraps a fresh item that holds only the type and the date
					// text.
					UploadMediaItem item2 = new UploadMediaItem();
					item2.setType(ITEM_VIEW_TYPE_DATE);
					item2.setCreatedDate(nextDate);
					insertItem.dateItem =item2;
					insertItem.setType(ITEM_VIEW_TYPE_DATE);
					uploadMediaItems.add(insertItem);
				}
				item.setType(ITEM_VIEW_TYPE_IMAGE);
				if(resItem.imgItems==null){
					resItem.imgItems =  new ArrayList<UploadMediaItem>();
				}
				resItem.imgItems.add(item);
			}

			// 한 줄에 이미지 4개씩 나눠 담음
			UploadMediaItemsDateStyle rowItem =new UploadMediaItemsDateStyle();
			rowItem.setType(ITEM_VIEW_TYPE_IMAGE);
			int imgIndex = 0;
			// Example with 10 images: imgIndex reaches 4 before the fifth and ninth images, which
			// flushes rows of 4 and 4. The add after the loop then adds the last row of 2.
			for(int i = 0; i< resItem.imgItems.size(); i++){
				if(3<imgIndex){
					uploadMediaItems.add(rowItem);
					rowItem = new UploadMediaItemsDateStyle();
					rowItem.setType(ITEM_VIEW_TYPE_IMAGE);
					imgIndex = 0;
				}
				if(rowItem.imgItems==null){
					rowItem.imgItems =  new ArrayList<UploadMediaItem>();
				}
				rowItem.imgItems.add(resItem.imgItems.get(i));
				imgIndex++;
			}
			// The last, possibly partial, row is added here, because the loop only flushes full
			// rows.
			uploadMediaItems.add(rowItem);
		}

	}


	@Override
	public int getViewTypeCount(){
		// Matches the two types that getItemViewType returns, 0 and 1. The ListView relies on this
		// count to hand back only a recycled view of the same layout.
		return 2; // 날짜, 이미지
	}

	@Override
	public int getItemViewType(int position) {
		UploadMediaItemsDateStyle row = uploadMediaItems.get(position);
		return row.getType();
	}

	@Override
	public int getCount() {
		return uploadMediaItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return uploadMediaItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UploadMediaItemsDateStyle row = uploadMediaItems.get(position);
		int type = getItemViewType(position);
		if(convertView==null){

			switch (type) {
			case ITEM_VIEW_TYPE_DATE: {
				convertView = inflater.inflate(R.layout.makegif_gallery_date_style_item, null);
		         	convertView.setId(position);
		         	ViewHolder holder = new ViewHolder();
		         	holder.dateTextView = (TextView)convertView.findViewById(R.id.makegif_gallery_date_style_item_date_text);
		         	// Consuming every touch on the date text keeps header rows from reacting to
		         	// taps.
		         	holder.dateTextView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
			        String nowDate =  row.dateItem.getCreatedDate();
			        holder.dateTextView.setText(nowDate);
			        convertView.setTag(holder);
			        convertView.setOnClickListener(null);
				}
		         	break;
			
			case ITEM_VIEW_TYPE_IMAGE: {
         
				convertView = inflater.inflate(R.layout.makegif_gallery_date_style_img_item, null);
		         	convertView.setId(position);
		         	ViewHolder holder = new ViewHolder();
		         	// Looks up the four image slots and caches them in the holder before binding.
		         	getImagesViewHolder(holder, position, convertView);
		         	procImages( row, position, holder);
		            convertView.setTag(holder);
				}
					break;
			default:
				break;
			}
		}else{
			// A recycled view carries the holder built when it was inflated. Because recycling
			// follows the view type, that holder has the fields this type needs.
			ViewHolder holder = (ViewHolder) convertView.getTag();

			switch (type) {
			case ITEM_VIEW_TYPE_DATE: {
		        	String nowDate =  row.dateItem.getCreatedDate();
		        	holder.dateTextView.setText(nowDate);
		        	convertView.setOnClickListener(null);
				}
					break;
			
			case ITEM_VIEW_TYPE_IMAGE: {
		        	// getImagesViewHolder returns at once here, because this holder already has
		        	// its slots.
		        	getImagesViewHolder(holder, position, convertView);
					procImages( row, position, holder);
				}
					break;
				
			default:
				break;
			}

			
		}

		return convertView;
		
		
	}

	/**
	 * Binds each image of the row to its slot in order, then blanks every slot past the row's
	 * size. Unused slots are made INVISIBLE rather than GONE, so they still take their space in
	 * the layout.
	 */
	private void procImages(UploadMediaItemsDateStyle row, final int position, ViewHolder holder) {
		if(row.imgItems!=null){
	         	int imgCnt = 0;
	         	for(imgCnt = 0;imgCnt<row.imgItems.size(); imgCnt++){
	         		UploadMediaItem item = row.imgItems.get(imgCnt);
	         		setEffectSelHolderForImg(position, imgCnt, item, holder.imagesViewHolder);	
			         	loadImgThumnails(imgCnt, item, holder.imagesViewHolder);
			         	holder.imagesViewHolder.myImgViews[imgCnt].setVisibility(View.VISIBLE);
			         	// Copied into a final local so the click handler reports this slot's
			         	// index.
			         	final int imgPostion = imgCnt;
			         	holder.imagesViewHolder.myImgViews[imgCnt].setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									fragment.onItemClick(position, imgPostion);
								}
				       });
					}
	         	// Continues from the first empty slot. For example, with 2 images, slots 2 and 3
	         	// are reset, hidden and made unclickable, so a recycled view shows no stale image.
	         	for(; imgCnt<4; imgCnt++){
	         		setEffectSelHolder(holder.imagesViewHolder.myImgViews[imgCnt], false, null);
			         	holder.imagesViewHolder.myImgViews[imgCnt].setVisibility(View.INVISIBLE);
			         	holder.imagesViewHolder.myImgViews[imgCnt].setOnClickListener(null);
	         	}
	         }
		
	}

	/**
	 * When b is true, dims the image and shows cntStr on the number badge. Otherwise restores full
	 * opacity, hides the badge and drops the select background.
	 */
	private void setEffectSelHolder(MyImgView myImgView, boolean b, String cntStr) {
		if(b){
		   	myImgView.ivDetailImage.setAlpha(0.7f);
		   	myImgView.ivDetailNumberIcon.setVisibility(View.VISIBLE);
		   	myImgView.ivDetailNumberText.setText(cntStr);
		   	myImgView.ivDetailNumberText.setVisibility(View.VISIBLE);
	   	}else{
	   		myImgView.ivDetailImageSelect.setBackgroundDrawable(null);
	   		myImgView.ivDetailImage.setAlpha(1.0f);
		   	myImgView.ivDetailNumberIcon.setVisibility(View.INVISIBLE);
		   	myImgView.ivDetailNumberText.setVisibility(View.INVISIBLE);
		}
		
	}

	
	/**
	 * Builds the four-slot holder once per view; later calls with the same holder return early.
	 */
	private void getImagesViewHolder(ViewHolder holder, int position, View convertView) {
		if(holder.imagesViewHolder!=null){
	        return;
		}
        holder.imagesViewHolder = new ImagesViewHolder();
        
        holder.imagesViewHolder.myImgViews = new MyImgView[4];
        holder.imagesViewHolder.myImgViews[0] = (MyImgView)convertView.findViewById(R.id.makegif_gallery_date_style_img_item_01);
        holder.imagesViewHolder.myImgViews[1] = (MyImgView)convertView.findViewById(R.id.makegif_gallery_date_style_img_item_02);
        holder.imagesViewHolder.myImgViews[2] = (MyImgView)convertView.findViewById(R.id.makegif_gallery_date_style_img_item_03);
        holder.imagesViewHolder.myImgViews[3] = (MyImgView)convertView.findViewById(R.id.makegif_gallery_date_style_img_item_04);
	}

	/**
	 * Shows the badge only if the item is flagged selected and is also in selectItemList. The
	 * badge number is its fileId plus one, because updateSequence stores each selected item's
	 * 0-based position there. For example, the third selected item has fileId 2 and shows 3.
	 */
	private void setEffectSelHolderForImg(int postion,
			int innerPosition, UploadMediaItem item, ImagesViewHolder imgViews) {
		MyImgView myImgViews = imgViews.myImgViews[innerPosition];
		
		boolean isbSel = item.isbSeleted();
		if(!isbSel){
			setEffectSelHolder(myImgViews, false, null);
		}else{
			if(selectItemList!=null && selectItemList.size()>0){	
				if(selectItemList.contains(item)){
					for(int i=0; i<selectItemList.size();i++){
						if(selectItemList.get(i).getFileId()==item.getFileId()){
							int cnt = (int) selectItemList.get(i).getFileId();
							if(cnt>=0){
								cnt++;
								setEffectSelHolder(myImgViews, true, String.valueOf(cnt));
							}
						}
					}
					
				}else{
					setEffectSelHolder(myImgViews, false, null);
				}
			}else{
				setEffectSelHolder(myImgViews, false, null);
			}
			
		}
		
	}
	
	private void loadImgThumnails(final int position, UploadMediaItem item, ImagesViewHolder imgViews) {
		String imgPath = item.getFilePath();
		imgLoader.displayImage("file://"+imgPath, imgViews.myImgViews[position].imageAware, ImageDownloader.thumnail_nofade);
	}

	
	/**
	 * Rebinds only the rows now on screen by passing each visible child view back to getView.
	 * getView updates the view in place, without notifyDataSetChanged.
	 */
	public void fastRefresh(){
		int firstItemIndex = listView.getFirstVisiblePosition(); // 화면에 보이는 첫 아이템 index
		int lastItemIndex = listView.getLastVisiblePosition(); // 화면에 보이는 마지막 아이템 index
		for(int i=firstItemIndex; i<= lastItemIndex; i++){
		       //i-firstItemIndex ==> 즉 1번으로 가져오기 위함이고
		       //i==> 몇번째 아이템 리프레쉬 할 것인지.
		    View convertView = listView.getChildAt(i-firstItemIndex);
		    listView.getAdapter().getView(i, convertView, listView);
		}
	}
	
	/**
	 * Clears the flags across every image row. The inherited list that the base version would walk
	 * is the empty one.
	 */
	@Override
	public void selectedItemCancelAll(){
		
		if(selectItemList!=null && selectItemList.size()>0){
			selectItemList.clear();
		}
		if(uploadMediaItems!=null && uploadMediaItems.size()>0){
			for(int i=0; i<uploadMediaItems.size();i++){
				UploadMediaItemsDateStyle row = uploadMediaItems.get(i);
				if(row.imgItems!=null){
					for(UploadMediaItem item : row.imgItems){
						item.setbSeleted(false);
					}
				}

			}
		}
	}
	
	/**
	 * position must name an image row, because date rows have no imgItems. Selecting appends the
	 * item to selectItemList and deselecting removes it. updateSequence then renumbers the
	 * remaining items, so the badge numbers close any gaps. No view is redrawn here.
	 */
	public void setSelectToggle(int position, int innerPosition){
		
		if(uploadMediaItems!=null){
			// 선택여부 만 체크하면됨.
			UploadMediaItemsDateStyle row = uploadMediaItems.get(position);
			UploadMediaItem item = row.imgItems.get(innerPosition);
			if(!item.isbSeleted()){
				item.setbSeleted(true);
				selectItemList.addLast(item);
			}else{
				item.setbSeleted(false);
				selectItemList.remove(item);
			}
			updateSequence();
		}
	}
	
	/**
	 * Same precondition as setSelectToggle: position must name an image row.
	 */
	public boolean isSeleted(int position, int innerPosition){
		return uploadMediaItems.get(position).imgItems.get(innerPosition).isbSeleted();
	}
	
    class ViewHolder {
    	ImagesViewHolder imagesViewHolder;
    	TextView dateTextView;
	 }
    
    class ImagesViewHolder {
		MyImgView[] myImgViews;
	}

	/**
	 * One list row. A date row uses dateItem; an image row uses imgItems, which holds up to four
	 * entries.
	 */
	class UploadMediaItemsDateStyle{
		private int type;

		UploadMediaItem dateItem = null;
		ArrayList<UploadMediaItem> imgItems = null;
		
		public void setType(int type){
			this.type = type;
		}
		
		public int getType(){
			return type;
		}
	}

}
