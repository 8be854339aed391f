package com.beldazo.service.data;

import com.beldazo.model.entity.VideoEntity;

import java.util.ArrayList;

/**
 * The player's play list and its cursor. next() and prv() move the cursor and return the item there,
 * or null at the end or start of the list, leaving the cursor where it was. In all-repeat mode they
 * wrap around instead.
 */
public class PlayItems
{
	private static final int REPEAT_NONE = 0;
	private static final int REPEAT_ONE = 1;
	private static final int REPEAT_ALL = 2;

	public ArrayList<VideoEntity> m_itemList = new ArrayList<>();
	private int index = 0;
	private int repeat = REPEAT_NONE;

	public void initPlayList()
	{
		index = 0;
	}

	public int getindex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	private int size()
	{
		return m_itemList == null ? 0 : m_itemList.size();
	}

	public VideoEntity get()
	{
		if( index < 0 || index >= size() )
			return null;
		return m_itemList.get(index);
	}

	public VideoEntity next()
	{
		if( size() == 0 )
			return null;
		if( index + 1 < size() )
			index++;
		else if( isAllRepit() )
			index = 0;
		else
			return null;
		return get();
	}

	public VideoEntity prv()
	{
		if( size() == 0 )
			return null;
		if( index > 0 )
			index--;
		else if( isAllRepit() )
			index = size() - 1;
		else
			return null;
		return get();
	}

	public void initRepit()
	{
		repeat = REPEAT_NONE;
	}

	/** Cycles none -> one -> all -> none. */
	public void setRepit()
	{
		repeat = (repeat + 1) % 3;
	}

	public boolean isNotRepit()
	{
		return repeat == REPEAT_NONE;
	}

	public boolean isOneRepit()
	{
		return repeat == REPEAT_ONE;
	}

	public boolean isAllRepit()
	{
		return repeat == REPEAT_ALL;
	}

	/** True when value is the YouTube id of an item in the list. */
	public boolean getViodeId(String value)
	{
		if( value == null || m_itemList == null )
			return false;
		for( VideoEntity item : m_itemList )
		{
			if( value.equals(item.getVideoId()) )
				return true;
		}
		return false;
	}
}
