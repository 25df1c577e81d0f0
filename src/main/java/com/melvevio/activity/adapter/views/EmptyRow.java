/*
 * Supplies the empty separator row layout. It binds no data, so a recycled view is returned
 * unchanged and a new one is inflated only when convertView is null.
 */
package com.melvevio.activity.adapter.views;

import android.view.LayoutInflater;
import android.view.View;

import com.melvevio.R;

public class EmptyRow implements Row {
	private final LayoutInflater inflater;

	public EmptyRow(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getView(View convertView) {
		View view;

		if(convertView == null) {	//generate a new row
			view = inflater.inflate(R.layout.list_item_activity_seperator_empy, null);
		} else {
			view = convertView;	//reuse a previous row
		}

		return view;
	}

	@Override
	public int getViewType() {
		return RowType.EMPTY_ROW.ordinal();
	}
}
