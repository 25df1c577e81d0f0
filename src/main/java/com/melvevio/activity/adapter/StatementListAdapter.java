/*
 * Lists bill statements as month-and-year labels with a download icon on each row. Tapping the
 * icon passes the row position to the hosting Context, which must implement
 * OnDownloadClickedListener, as both constructors cast it.
 */
package com.melvevio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.model.BillStatement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class StatementListAdapter extends ArrayAdapter<BillStatement> {
	
	Logger mLogger = Logger.getLogger(StatementListAdapter.class);
	
	OnDownloadClickedListener mCallback;

	public interface OnDownloadClickedListener {
		public void onDownloadClicked(int position);
	}
	
	
	public StatementListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mCallback = (OnDownloadClickedListener) context;
		
	}

	public StatementListAdapter(Context context, int resource, List<BillStatement> items) {
		super(context, resource, items);
		this.mCallback = (OnDownloadClickedListener) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_bill_statement, null);
		}
		TextView dateValue = (TextView) convertView.findViewById(R.id.tvDate);
		ImageView downloadButton = (ImageView) convertView.findViewById(R.id.btnDownload);
		
		final BillStatement statement = getItem(position);
		
		// Statement dates are parsed as MM/dd/yyyy and shown as the full month name and year in US
		// English.
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		try {
			Date date = formatter.parse(statement.getDate());
			DateFormat formatter1 = new SimpleDateFormat("MMMM yyyy", Locale.US);
			String dateVal = formatter1.format(date);
			dateValue.setText(dateVal);
		} catch (ParseException e1) {
			// On a parse failure the label is left unchanged, so a recycled view keeps the
			// previous row's text.
			mLogger.error("Failed to parse date");
		}
		
		
		// The listener is replaced on every bind so that the captured position matches the row now
		// shown.
		downloadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallback.onDownloadClicked(position);
			}
		});
		return convertView;
	}

}
