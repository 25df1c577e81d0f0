/*
 * Builds a date-grouped alarm history list in which each group header shows a date and its
 * children are Row objects. The rows are computed once by prepareViews in the constructor and
 * stored back on each AlarmHistoryByDate. For every system on a date, prepareViews emits a
 * separator before each system except the first. It then emits a heading row carrying the system's
 * number when the date has several systems, or an empty row when it has one. Next comes one detail
 * row per described event, and finally a trailing empty row. All child count, type and view
 * lookups read those stored rows, so rows are built only at construction.
 */
package com.melvevio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.adapter.views.ActivitySystemRow;
import com.melvevio.activity.adapter.views.AlarmHistoryRow;
import com.melvevio.activity.adapter.views.EmptyRow;
import com.melvevio.activity.adapter.views.EventDetailRow;
import com.melvevio.activity.adapter.views.Row;
import com.melvevio.activity.adapter.views.RowType;
import com.melvevio.activity.adapter.views.SeperatorRow;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.AlarmHistoryByDate;
import com.melvevio.model.AlarmHistoryBySystem;
import com.melvevio.model.AlarmHistoryEvent;

import java.util.ArrayList;
import java.util.List;

public class AlarmHistoryPinnedListAdapter extends BaseExpandableListAdapter {
	
	private final List<AlarmHistoryByDate> mDateHistory;
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	
	public AlarmHistoryPinnedListAdapter(Context context, List<AlarmHistoryByDate> dateHistory) {
		this.mContext = context;
		this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDateHistory = dateHistory;
		// Must run before the list asks for children, because getChildrenCount and getChildView
		// read the rows this call stores on each date.
		prepareViews();
	}
	

	@Override
	public int getGroupCount() {
		return mDateHistory.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDateHistory.get(groupPosition).getRows().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDateHistory.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
	        LayoutInflater infalInflater = (LayoutInflater) parent.getContext()
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        ll = (LinearLayout) infalInflater.inflate(R.layout.list_item_alarm_history_header, null);
	    } else {
	        ll = (LinearLayout) convertView;
	    }
		TextView textView = (TextView) ll.findViewById(R.id.tvDateHistoryHeader);
		textView.setText(mDateHistory.get(groupPosition).getFormattedEventDateNew());
		return ll;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Each Row builds or reuses its own view from convertView. The adapter only picks which
		// precomputed row to render.
		return mDateHistory.get(groupPosition).getRows().get(childPosition).getView(convertView);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The platform recycles convertView only among children of the same type, so each Row
        // receives a view of its own kind.
        return mDateHistory.get(groupPosition).getRows().get(childPosition).getViewType();
    }

    @Override
    public int getChildTypeCount() {
        // Type count equals the number of RowType constants, so every value getViewType returns
        // must be one of them.
        return RowType.values().length;
    }
	
	private void prepareViews() {
			
		for(AlarmHistoryByDate d : mDateHistory) {
			
			List<Row> rows = new ArrayList<Row>();
			Row row;
			boolean showDetailedActivity = false;
			int detailedActivitySystemListSize = 0;
			
			// A heading row per system is shown only when a date spans more than one system. A
			// single-system date gets an empty spacer row instead.
			if(d.getAlarmHistoryDateList().size() > 1) {
				showDetailedActivity = true;
			}
			
			detailedActivitySystemListSize = d.getAlarmHistoryDateList().size();
			int alarmHistoryDateListIndex = 0;
			
			for(AlarmHistoryBySystem s : d.getAlarmHistoryDateList()) {
			
				// Puts a separator before every system except the first. For example, three
				// systems on one date yield two separators.
				if(alarmHistoryDateListIndex > 0 && alarmHistoryDateListIndex < detailedActivitySystemListSize) {
					row = new SeperatorRow(mLayoutInflater);
					rows.add(row);
				}
				
				if(showDetailedActivity) {
					AlarmHistoryRow rowData = new AlarmHistoryRow();
					rowData.setActivitySystemName(s.getCsNumber());
					row = new ActivitySystemRow(mLayoutInflater, rowData);
					rows.add(row);
				} else {
					row = new EmptyRow(mLayoutInflater);
					rows.add(row);
				}
								

				for(AlarmHistoryEvent e : s.getAlarmHistorySystemList()) {
					AlarmHistoryRow rowData = new AlarmHistoryRow();
					// Events with a null or empty description produce no row. A system with no
					// described events still gets its heading or spacer and its trailing empty
					// row.
					if(!MelveVioUtils.isNullOrEmpty(e.getDescription())) {
						rowData.setDescription(e.getDescription());
						// Time and its AM/PM marker are joined with a single space.
						rowData.setTime(e.getTime() + " " + e.getAmPm());
						row = new EventDetailRow(mLayoutInflater, rowData);
						rows.add(row);
					}
				}
				
				row = new EmptyRow(mLayoutInflater);
				rows.add(row);

				alarmHistoryDateListIndex++;
				
			}
			
			// Rows are attached to the date object itself, which is where getChildrenCount and
			// getChildView later find them.
			d.setRows(rows);
		
		}
	}

}
