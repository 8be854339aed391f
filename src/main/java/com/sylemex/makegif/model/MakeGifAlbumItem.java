package com.sylemex.makegif.model;

/**
 * 앨범의 파일 하나 (날짜 머리줄이면 경로 null): 파일 경로, 수정 날짜(yyyy-MM-dd), 줄 종류, 썸네일 실패 여부
 */
public class MakeGifAlbumItem {

	private String thumbImgData;
	private String lastModifiedDate;
	private int type;
	private boolean fail = false;

	public MakeGifAlbumItem(String path) {
		this.thumbImgData = path;
	}

	public String getThumbImgData() { return thumbImgData; }

	public String getLastModifiedDate() { return lastModifiedDate; }
	public void setLastModifiedDate(String lastModifiedDate) { this.lastModifiedDate = lastModifiedDate; }

	public void setType(int type) { this.type = type; }

	public boolean isFail() { return fail; }
	public void setFail(boolean fail) { this.fail = fail; }
}
