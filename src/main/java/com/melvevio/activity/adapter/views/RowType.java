/*
 * Each constant's ordinal is used as a row's view type index.
 */
package com.melvevio.activity.adapter.views;

public enum RowType {
	ACTIVITY_SYSTEM_ROW,
	EVENT_DETAIL_ROW,
	SEPERATOR_ROW,
	EMPTY_ROW,
}
