/*
 * Pages a fixed list of panel views. Each page's key object is the view itself, which is why
 * isViewFromObject compares identity.
 */
package com.RalroTro;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 控制面板分页：通道面板、云台面板 */
public class PanelAdapter extends PagerAdapter
{
	private List<View> pannelList;

	public PanelAdapter(List<View> pannelList)
	{
		this.pannelList = pannelList;
	}

	@Override
	public int getCount()
	{
		return pannelList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(pannelList.get(position));
		return pannelList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Only detaches the view; it stays in the list and is added again when its page is
		// instantiated once more.
		container.removeView((View) object);
	}
}
