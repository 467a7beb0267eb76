/*
 * Feeds a flat list with one row per device record, showing its show name, its address and an icon
 * chosen by channel count. Rows are built straight from the records list given to the constructor,
 * so the list's contents at draw time decide what appears.
 */
package com.RalroTro.Device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalroTro.R;

import java.util.HashMap;
import java.util.List;

/***
 * 一级列表Adapter
 */
public class MyListAdapter extends BaseAdapter {
    private final int FAVORITE = 3;
    private final int DEVICELIST = 1;
    private final int EDITFAVORITE = 2;
    private LayoutInflater inflater;
    private List<Record> records;
    private int isEdit;
    private int mChannel = 0;
    HashMap<Integer, View> views;

    public MyListAdapter(Activity c, List<Record> records) {
        inflater = LayoutInflater.from(c);
        this.records = records;
    }

    /**
     * Same setup as the two-argument constructor, and it also keeps a mode value in isEdit.
     */
    public MyListAdapter(Activity c, List<Record> records, int isEdit) {
        inflater = LayoutInflater.from(c);
        this.records = records;
        this.isEdit = isEdit;

    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView.
        convertView = inflater.inflate(R.layout.devicelist_item_new, null);
        TextView itemtitle = ((TextView) convertView
                .findViewById(R.id.itemtitle_new));
        TextView itemaddress = ((TextView) convertView
                .findViewById(R.id.itemAddress_new));
        RelativeLayout myLayout = ((RelativeLayout) convertView
                .findViewById(R.id.mylistItem_new));
        ImageView chosen = ((ImageView) convertView
                .findViewById(R.id.itemselected_new));
        // The selection marker is made visible on every row.
        chosen.setVisibility(View.VISIBLE);
        ImageView itemImage = ((ImageView) convertView
                .findViewById(R.id.itemicon_new));
        Record record = (Record) getItem(position);
        // Shows the raw show name, with no fallback to the address as in the expandable adapter,
        // so an empty name leaves the title blank.
        itemtitle.setText(record.getSn());
        itemaddress.setText(record.getAd());
        // Maps the channel count text to an icon; any value other than 4, 8, 16 or 24 ends with
        // the dvr_32 image, and that includes 32 itself.
        if (record.getMC().equalsIgnoreCase("4")) {
            itemImage.setBackgroundResource(R.drawable.dvr_4);
        } else if (record.getMC().equalsIgnoreCase("16")) {
            itemImage.setBackgroundResource(R.drawable.dvr_16);
        } else if (record.getMC().equalsIgnoreCase("32")) {
            itemImage.setBackgroundResource(R.drawable.dvr_32);
        } else if (record.getMC().equalsIgnoreCase("8")) {
            itemImage.setBackgroundResource(R.drawable.dvr_8);
        } else if (record.getMC().equalsIgnoreCase("24")) {
            itemImage.setBackgroundResource(R.drawable.dvr_24);
        } else if (record.getMC().equalsIgnoreCase("24")) {
            itemImage.setBackgroundResource(R.drawable.dvr_32);
        } else {
            itemImage.setBackgroundResource(R.drawable.dvr_32);
        }
        return convertView;
    }
}
