/*
 * Holds one gallery image as plain data. Each field is set through its setter with no checks, and
 * most can be read back through a getter. fileSize and modified can be set but have no getter
 * here. The selection flag starts false.
 */
package com.sylemex.makegif.model;

/**
 * 갤러리 이미지 하나 (MediaStore 행)
 */
public class UploadMediaItem {

	/**
	 * A long, which the grid adapter adds 1 to when it prints the selection number.
	 */
	private long fileId;
	private String filePath;
	private String fileName;
	private String bucketName;
	private int bucketSize;
	private long created;
	private String createdDate;
	private long fileSize;
	private long modified;
	private int type;
	/**
	 * The grid adapter reads this flag together with selectItemList membership to draw a cell as
	 * selected.
	 */
	private boolean bSeleted = false;

	public long getFileId() { return fileId; }
	public void setFileId(long fileId) { this.fileId = fileId; }

	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }

	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }

	public String getBucketName() { return bucketName; }
	public void setBucketName(String bucketName) { this.bucketName = bucketName; }

	public int getBucketSize() { return bucketSize; }
	public void setBucketSize(int bucketSize) { this.bucketSize = bucketSize; }

	public long getCreated() { return created; }
	public void setCreated(long created) { this.created = created; }

	public String getCreatedDate() { return createdDate; }
	public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }

	public void setFileSize(long fileSize) { this.fileSize = fileSize; }

	public void setModified(long modified) { this.modified = modified; }

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }

	public boolean isbSeleted() { return bSeleted; }
	public void setbSeleted(boolean bSeleted) { this.bSeleted = bSeleted; }
}
