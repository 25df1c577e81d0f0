/*
 * Builds a section-header list row that reads "Activity for CS#" followed by the event's activity
 * system name. A recycled view is reused when one is passed, and the ViewHolder stored as its tag
 * means the TextView is looked up only when the layout is first inflated.
 */
package com.melvevio.activity.adapter.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvevio.R;

public class ActivitySystemRow implements Row {
	private final AlarmHistoryRow mEvent;
	private final LayoutInflater mInflater;

	public ActivitySystemRow (LayoutInflater inflater, AlarmHistoryRow event) {
		mEvent = event;
		mInflater = inflater;
	}

	@Override
	public View getView(View convertView) {
		ViewHolder holder;
		View view;

		if(convertView == null) {	//generate a new row
			ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.list_item_alarm_history_section, null);
			holder = new ViewHolder((TextView) viewGroup.findViewById(R.id.tvActivityCase));
			// Storing the holder as the tag lets later calls with this view read the TextView back
			// without calling findViewById again.
			viewGroup.setTag(holder);
			view = viewGroup;
		} else {	//reuse a previous row
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		// When the name is null the text is cleared, so a recycled row does not keep its previous
		// label.
		if(mEvent.getActivitySystemName() != null) {
			String activitySystemName = mEvent.getActivitySystemName();
			holder.tvActivityCase.setText("Activity for CS#" + activitySystemName);
		} else {
			holder.tvActivityCase.setText("");
		}

		return(view);
	}

	@Override
	public int getViewType() {
		// The ordinal serves as the view type index, so it follows the declaration order of
		// RowType.
		return RowType.ACTIVITY_SYSTEM_ROW.ordinal();
	}

	private static class ViewHolder {
		final TextView tvActivityCase;

		private ViewHolder(TextView tvActivityCase) {
			this.tvActivityCase = tvActivityCase;
		}
	}
}
