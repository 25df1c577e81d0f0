/*
 * Fills each row, inflated from the layout id given to the constructor, with the date, amount and
 * comment of the PaymentHistoryItem at that position; a recycled convertView is refilled instead
 * of being inflated again.
 */
package com.melvevio.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.model.PaymentHistoryItem;

import java.util.List;

/**
 * One row per payment, showing its date, amount and comment.
 */
public class PaymentHistoryAdapter extends ArrayAdapter<PaymentHistoryItem> {

	/**
	 * Row layout id; it must contain tvPaymentDate, tvPaymentAmount and tvPaymentComment.
	 */
	private final int mResource;
	private LayoutInflater mInflater;

	public PaymentHistoryAdapter(Context context, int resource, List<PaymentHistoryItem> items) {
		super(context, resource, items);
		mResource = resource;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Sets the inflater that makes the rows.
	 */
	public void setInflater(LayoutInflater inflater, Activity activity) {
		// Only rows inflated after this call use the new inflater; rows already made are reused as
		// they are.
		mInflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false, so the row takes the parent's layout params while the list
			// adds it itself.
			convertView = mInflater.inflate(mResource, parent, false);
		}
		PaymentHistoryItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.tvPaymentDate)).setText(item.getDate());
		// getAmount drops the sign, so a payment of -10 shows as "$10.00".
		((TextView) convertView.findViewById(R.id.tvPaymentAmount)).setText("$" + item.getAmount());
		((TextView) convertView.findViewById(R.id.tvPaymentComment)).setText(item.getComment());
		return convertView;
	}
}
