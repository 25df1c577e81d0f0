/*
 * Renders one alarm history event as a row showing its description and time. The layout is
 * inflated only when no recycled view is given, and the ViewHolder tagged on the view caches both
 * TextViews so that reuse skips the lookups.
 */
package com.melvevio.activity.adapter.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvevio.R;

public class EventDetailRow implements Row {
	private final AlarmHistoryRow event;
	private final LayoutInflater inflater;

	public EventDetailRow(LayoutInflater inflater, AlarmHistoryRow event) {
		this.event = event;
		this.inflater = inflater;
	}

	@Override
	public View getView(View convertView) {
		ViewHolder holder;
		View view;

		if(convertView == null) {	//generate a new row
			ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.list_item_event_history, null);
			holder = new ViewHolder((TextView) viewGroup.findViewById(R.id.tvDescription), (TextView) viewGroup.findViewById(R.id.tvTime));
			viewGroup.setTag(holder);
			view = viewGroup;
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();	//reuse a previous row
		}

		// Both fields are set on every call, so a recycled row never keeps text from the event it
		// showed before.
		holder.tvDescription.setText(event.getDescription());
		holder.tvTime.setText(event.getTime());

		return view;
	}

	@Override
	public int getViewType() {
		return RowType.EVENT_DETAIL_ROW.ordinal();
	}

	private static class ViewHolder {
		final TextView tvDescription;
		final TextView tvTime;

		private ViewHolder(TextView tvDescription, TextView tvTime) {
			this.tvDescription = tvDescription;
			this.tvTime = tvTime;
		}
	}
}
