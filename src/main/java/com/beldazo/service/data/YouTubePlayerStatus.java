package com.beldazo.service.data;

/**
 * The player's own state: play status, position and length in seconds, the loaded video id, and
 * whether touches drive the overlay box (set after the first play) rather than the page.
 */
public class YouTubePlayerStatus
{
	public enum STATUS { START, PLAY, PAUSE, STOP }

	private STATUS status = STATUS.STOP;
	private boolean touchUse = false;
	private int pos = 0;
	private int maxPos = 0;
	private String videoId = "";

	public void initStatusFull()
	{
		status = STATUS.STOP;
		touchUse = false;
		pos = 0;
		maxPos = 0;
		videoId = "";
	}

	public void setStatus(STATUS status)
	{
		this.status = status;
	}

	public boolean isPlay()
	{
		return status == STATUS.PLAY;
	}

	public boolean isPause()
	{
		return status == STATUS.PAUSE;
	}

	public boolean isStop()
	{
		return status == STATUS.STOP;
	}

	public boolean isTouchUse()
	{
		return touchUse;
	}

	public void setTouchMode()
	{
		touchUse = true;
	}

	public int getPos()
	{
		return pos;
	}

	public void setPos(int pos)
	{
		this.pos = pos;
	}

	public int getMaxPos()
	{
		return maxPos;
	}

	public void setMaxPos(int maxPos)
	{
		this.maxPos = maxPos;
	}

	public String getVideoId()
	{
		return videoId;
	}

	public void setVideoId(String videoId)
	{
		this.videoId = videoId == null ? "" : videoId;
	}
}
