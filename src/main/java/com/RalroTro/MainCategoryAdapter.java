/*
 * Supplies a fixed menu of four rows to a list view, each row built from an icon and a label at
 * the same index of two parallel arrays; getItem returns null and every id is 0.
 */
package com.RalroTro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MainCategoryAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Parallel to stringList: entry i of each array forms row i, and getCount uses this array's
	 * length, so both must stay the same length.
	 */
	private int[] imageList=new int[]{R.drawable.main_category_video,R.drawable.main_category_image,R.drawable.main_category_option,R.drawable.main_category_about};
	private int[] stringList=new int[]{R.string.localVideo,R.string.mainSavedphotos,R.string.Option,R.string.mainAbout};
	public MainCategoryAdapter(Context context)
	{
		this.context=context;
		this.inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount(){
		return imageList.length;
	}
	
	@Override
	public Object getItem(int arg0){
		return null;
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflates a new row on every call instead of reusing convertView.
		View view=this.inflater.inflate(R.layout.main_category_list_item, null);
		
		TextView tv=(TextView)view.findViewById(R.id.tv);
		tv.setText(this.stringList[position]);
		
		ImageView img=(ImageView)view.findViewById(R.id.img);
		img.setImageResource(imageList[position]);

		return view;
	}
}
