/*
 * Serves ItemSilabusActivity's data to an ExpandableListView. Each header string is a group, and
 * its children are the strings stored under that same header text in the map. The adapter keeps
 * the list and map it is given, so it sees the activity's collections directly. Group and child
 * ids are their positions. Views come from convertView when one is supplied and are inflated only
 * when it is null.
 */
package com.telrevia.kurikulum.appguru;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ItemSilabusAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader; // header titles
    private HashMap<String, List<String>> _listDataChild;


    ItemSilabusAdapter(Context context, List<String> listDataHeader,
                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader=listDataHeader;
        this._listDataChild=listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the child list by header text, so every header needs an entry in the map;
        // ItemSilabusActivity stores one for each header it adds.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        View mView = convertView;
        if (mView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            mView = inflater.inflate(R.layout.silabus_list_item, null);
        }

        TextView txtListChild = mView.findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return mView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same lookup as getChild, so a group with no stored texts has zero children.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        View mView = convertView;
        if (mView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            mView = inflater.inflate(R.layout.silabus_list_group, null);
        }

        TextView lblListHeader = mView.findViewById(R.id.textGroup);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        // Each title is "KD " plus the header text; a header of 3.1 shows as KD 3.1.
        lblListHeader.setText("KD "+headerTitle);

        return mView;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because the ids are only positions and change whenever the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Must be true so that ExpandableListView passes child clicks to ItemSilabusActivity's
        // listener.
        return true;
    }
}
