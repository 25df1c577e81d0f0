/*
 * Contract for a list row: build or reuse its view, and report its type index.
 */
package com.melvevio.activity.adapter.views;

import android.view.View;

public interface Row {
	View getView(View convertView);
	int getViewType();
}
