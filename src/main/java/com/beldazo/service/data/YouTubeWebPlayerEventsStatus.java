package com.beldazo.service.data;

/**
 * The events the player page reports through the Android bridge, and the last one seen.
 */
public class YouTubeWebPlayerEventsStatus
{
	public enum STATUS { S_Ready, S_NotRead, S_QualityChange, S_NotStart, S_Play, S_End, S_Pause }

	private STATUS status = null;

	public void clear()
	{
		status = null;
	}
}
