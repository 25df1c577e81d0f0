/*
 * Supplies the static separator row layout. With no data to bind, a recycled view is returned as
 * it is, and a new one is inflated only when convertView is null.
 */
package com.melvevio.activity.adapter.views;

import android.view.LayoutInflater;
import android.view.View;

import com.melvevio.R;

public class SeperatorRow implements Row {
	private final LayoutInflater inflater;

	public SeperatorRow(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getView(View convertView) {
		View view;

		if(convertView == null) {	//generate a new row
			view = inflater.inflate(R.layout.list_item_activity_seperator, null);
		} else {
			view = convertView;	//reuse a previous row
		}

		return view;
	}

	@Override
	public int getViewType() {
		return RowType.SEPERATOR_ROW.ordinal();
	}
}
