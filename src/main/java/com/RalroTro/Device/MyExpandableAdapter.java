/*
 * Feeds a two-level expandable list in which each group is one saved device and its children are
 * that device's channel names. The constructor reads the shared StreamData.myHistoryRecList once
 * and fills three parallel arrays indexed by group position: titles, child counts and child names.
 * The view methods then read those arrays. The group count and getGroup come from the records list
 * passed in, while titles, icons and children come from the shared list. Both lists must therefore
 * hold the same devices in the same order, and the shared list must be filled before the adapter
 * is built.
 */
package com.RalroTro.Device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalroTro.R;
import com.RalroTro.StreamData;

import java.util.List;

/***
 * 二级列表Adapter
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {

    // 分组名称：设备名，为空时用地址
    private String[] groups;

    // 每个分组的子项数量（最大通道数）
    private int[] childrenCount;

    // 每个分组下的通道名称
    private String[][] children;

    private LayoutInflater inflater;
    private Activity activity;
    private List<Record> records;

    public MyExpandableAdapter(Activity activity, List<Record> records) {

        System.out.println("list:" + records.size());
        inflater = LayoutInflater.from(activity);
        this.records = records;
        // All three arrays take their length from the shared history list rather than from
        // records, so a group position indexes the arrays and that list the same way.
        groups = new String[StreamData.myHistoryRecList.size()];
        childrenCount = new int[StreamData.myHistoryRecList.size()];
        // Each group has room for 64 channel names, so each record's MaxChannel must parse to a
        // number no larger than 64 for the inner loop to stay in bounds.
        children = new String[StreamData.myHistoryRecList.size()][64];
        for (int i = 0; i < StreamData.myHistoryRecList.size(); i++) {
            String groupName = StreamData.myHistoryRecList.get(i).getSn();
            // A null or empty show name falls back to the address text as the group title.
            if (groupName != null && groupName.length() > 0) {
                groups[i] = StreamData.myHistoryRecList.get(i).getSn();
            } else {
                groups[i] = StreamData.myHistoryRecList.get(i).getAd();
            }
            // MaxChannel is stored as text, so it is parsed here; a non-numeric value throws
            // NumberFormatException out of the constructor.
            childrenCount[i] = Integer.parseInt(StreamData.myHistoryRecList
                    .get(i).getMC());
            // 通道名默认为 Channel 1 到 Channel N，有保存的名称时替换
            for (int j = 0; j < Integer.parseInt(StreamData.myHistoryRecList
                    .get(i).getMC()); j++) {
                // The default name is set first so that channels beyond the saved names still get
                // a label; for example, MaxChannel "4" with two saved names gives the two saved
                // names followed by "Channel 3" and "Channel 4".
                children[i][j] = "Channel " + (j + 1);
                // Keeps the default when no names were saved or when this index lies past the last
                // saved name.
                if (StreamData.myHistoryRecList.get(i).getChannels() == null
                        || StreamData.myHistoryRecList.get(i).getChannels()
                                .size() <= j) {
                    continue;
                }
                children[i][j] = StreamData.myHistoryRecList.get(i)
                        .getChannels().get(j);
            }
        }
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so they are unique only inside one group.
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        return childrenCount[groupPosition];
    }

    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and the incoming convertView is not reused.
        convertView = inflater.inflate(R.layout.childlistitem, null);
        TextView mTextView = ((TextView) convertView
                .findViewById(R.id.cTextView));
        mTextView.setText(getChild(groupPosition, childPosition).toString());
        return convertView;
    }

    public Object getGroup(int groupPosition) {
        // The group object comes from records, whereas getGroupView reads the shared list at the
        // same index.
        return records.get(groupPosition);
    }

    public int getGroupCount() {
        return records.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.devicelist_item, null);
        TextView itemtitle = ((TextView) convertView
                .findViewById(R.id.itemtitle));
        TextView itemaddress = ((TextView) convertView
                .findViewById(R.id.itemAddress));
        ImageView itemImage = ((ImageView) convertView
                .findViewById(R.id.itemicon));
        // Reads the shared list at the group position, the same index used when groups was filled.
        Record record = StreamData.myHistoryRecList.get(groupPosition);
        itemtitle.setText(groups[groupPosition]);
        itemaddress.setText(record.getAd());
        // Picks the icon from the channel count text; counts other than 4, 8, 16, 24 and 32 leave
        // the image set by the layout.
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
        }
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean hasStableIds() {
        return true;
    }

}
