package com.sylemex.makegif.model;

/**
 * 갤러리 상세 그리드의 이미지 하나: MediaStore id, 파일 경로, 선택 여부와 선택 순서(0부터, 미선택 -1)
 */
public class GalleryDetailItem {

	private long imgId;
	private String imgData;
	private boolean marked;
	private int markedId;

	public GalleryDetailItem(long imgId, String imgData, boolean marked, int markedId) {
		this.imgId = imgId;
		this.imgData = imgData;
		this.marked = marked;
		this.markedId = markedId;
	}

	public long getImgId() { return imgId; }

	public String getImgData() { return imgData; }

	public boolean isMarked() { return marked; }
	public void setMarked(boolean marked) { this.marked = marked; }

	public int getMarkedId() { return markedId; }
	public void setMarkedId(int markedId) { this.markedId = markedId; }
}
