/*
 * Lists recorded mp4 videos or saved jpg pictures, depending on the isImage extra. onCreate scans
 * the folder once and builds one MediaListItem per file into items, which MediaAdapter then
 * renders. Tapping a video passes its position to AcVideoDetail; tapping a picture does nothing.
 */
package com.RalroTro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SearchSource.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 本地录像或保存的图片列表 */
public class AcMediaList extends Activity implements AdapterView.OnItemClickListener
{
	private boolean isImage;
	private List<MediaListItem> items = new ArrayList<MediaListItem>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_media_list);
		isImage = getIntent().getBooleanExtra("isImage", false);
		setTitle(isImage ? R.string.mainSavedphotos : R.string.localVideo);
		List<String> files = isImage ? LocalFile.GetMatchExtFiles(StreamData.ALBUM_PATH, "jpg")
				: LocalFile.GetMatchExtFiles("/sdcard/videorecord/", "mp4");
		// A null result from an unreadable folder and an empty result are both reported by the
		// toast, and the list stays empty.
		if (files == null || files.size() == 0)
			Toast.makeText(this, R.string.none_files, Toast.LENGTH_SHORT).show();
		else
			for (String path : files)
			{
				File file = new File(path);
				MediaListItem item = new MediaListItem();
				item.fileName = file.getName();
				// The size is in whole kilobytes, so a 1536-byte file shows as 1KB.
				item.description = new Date(file.lastModified()).toLocaleString() + "  " + file.length() / 1024 + "KB";
				if (isImage)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 4 decodes a quarter of the width and height, so a 1280x720
					// picture becomes a 320x180 thumbnail kept in memory with its item.
					options.inSampleSize = 4;
					item.bmp = BitmapFactory.decodeFile(path, options);
				}
				items.add(item);
			}
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new MediaAdapter());
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The index is the row position, which follows the name-sorted order that GetMatchExtFiles
		// returns.
		if (!isImage)
			startActivity(new Intent(this, AcVideoDetail.class).putExtra("index", position));
	}

	class MediaAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return items.size();
		}

		public Object getItem(int position)
		{
			return items.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = LayoutInflater.from(AcMediaList.this).inflate(R.layout.media_list_item, null);
			MediaListItem item = items.get(position);
			((TextView) view.findViewById(R.id.tv)).setText(item.fileName + "\n" + item.description);
			if (item.bmp != null)
				((ImageView) view.findViewById(R.id.img)).setImageBitmap(item.bmp);
			return view;
		}
	}
}
