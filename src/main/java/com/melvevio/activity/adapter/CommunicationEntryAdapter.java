/*
 * Renders a mixed list of section headers and communication entries, inflating a new layout for
 * every row rather than reusing convertView. Section rows show a title, and the divider is hidden
 * on the row at position 0. Entry rows take one of two forms. An existing contact shows pending,
 * update or delete controls, chosen by its pending flag and section type. A new item shows an add
 * row. Taps are forwarded by list position to the hosting Context, which must implement
 * ButtonClickedListener because the constructor casts it.
 */
package com.melvevio.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.CommunicationEntryItem;
import com.melvevio.model.CommunicationItem;
import com.melvevio.model.CommunicationSectionItem;
import com.melvevio.model.PMOCContact;

import java.util.ArrayList;

public class CommunicationEntryAdapter extends ArrayAdapter<CommunicationItem> {
	private Context context;
	private ArrayList<CommunicationItem> items;
	private LayoutInflater vi;
	ButtonClickedListener callBack;

	public static interface ButtonClickedListener {
		void onUpdateButtonClicked(int position);
		void onDeleteButtonClicked(int position);
		void onAddButtonClicked(int position);
	}

	public CommunicationEntryAdapter(Context context,
			ArrayList<CommunicationItem> items) {
		super(context, 0, items);
		this.context = context;
		// Throws ClassCastException if the Context passed in does not implement
		// ButtonClickedListener.
		this.callBack = (ButtonClickedListener) context;
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// If the item at this position is null, the method returns convertView as it came in.
		// Otherwise every branch replaces v with a newly inflated view.
		View v = convertView;
		CommunicationItem i = items.get(position);
		if (i != null) {
			if (i.isSection()) {					
				CommunicationSectionItem si = (CommunicationSectionItem) i;
				v = vi.inflate(R.layout.list_item_section_communication, null);
				// The new header starts with no click or long-click handling. Only the one
				// matching section below gets a tap handler.
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);
				// Only a section with exactly this title, ignoring case, is tappable. It reports
				// its own position through onUpdateButtonClicked.
				if(si.getTitle().equalsIgnoreCase("Enroll in Monitoring Reports")){
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							callBack.onUpdateButtonClicked(position);
						}
					});
				}

				final TextView sectionView = (TextView) v
						.findViewById(R.id.section);
				View dividerView = v.findViewById(R.id.vDivider);
				
				// The first row of the list gets no divider above it. Every later section shows
				// one.
				if(position == 0){
					dividerView.setVisibility(View.GONE);
				} else {
					dividerView.setVisibility(View.VISIBLE);
				}
				sectionView.setText(si.getTitle());
			} else {
				CommunicationEntryItem entryItem = (CommunicationEntryItem) i;
				if (!entryItem.isNewItem()) {
					v = vi.inflate(R.layout.list_item_email_communication, null);
					final TextView title = (TextView) v
							.findViewById(R.id.tvEntryLabel);
					title.setText(entryItem.getTitle());
					// The plain title set above is replaced by a spannable that styles its whole
					// length with the small black style.
					SpannableString ss = new SpannableString(entryItem.getTitle());
					ss.setSpan(new TextAppearanceSpan(context,
							R.style.blackTextStyleSmall), 0,
							entryItem.getTitle().length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					title.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
					title.setText(ss);

					PMOCContact contact = entryItem.getContact();
					// Controls and tap handlers are set only when a contact is attached. Without
					// one, the row keeps its layout's default visibilities and has no click
					// handler.
					if (contact != null) {
						String pending = contact.getPending();
						Button deleteButton = (Button) v
								.findViewById(R.id.btnDelete);
						
						TextView updateView = (TextView) v
								.findViewById(R.id.tvUpdate);
						
						Button pendingButton = (Button) v
								.findViewById(R.id.btnPending);

						// A non-empty pending flag hides delete. The value "A", in any case, shows
						// the title prefixed with "change pending: " in light grey italics plus
						// the pending button. Any other value shows "Deleting" instead.
						if (!MelveVioUtils.isNullOrEmpty(pending)) {
							deleteButton.setVisibility(View.GONE);
							if (pending.equalsIgnoreCase("A")) {
								
								String titleString = "change pending: "
										+ entryItem.getTitle();
								SpannableString ss1 = new SpannableString(titleString);
								ss1.setSpan(new TextAppearanceSpan(context,
										R.style.lightGrayStyleSmall), 0,
										titleString.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								title.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf"));
								title.setText(ss1);
								updateView.setVisibility(View.GONE);
								pendingButton.setVisibility(View.VISIBLE);
							} else {
								updateView.setVisibility(View.VISIBLE);
								updateView.setText("Deleting");
								pendingButton.setVisibility(View.GONE);
							}
						} else {
							// With nothing pending, the section type picks the control.
							// PrimaryEmail and monitoringReports rows show an update label and
							// report onUpdateButtonClicked. Every other type shows delete and
							// reports onDeleteButtonClicked.
							if(entryItem.getSectionType().equalsIgnoreCase("PrimaryEmail")){
								updateView.setVisibility(View.VISIBLE);
								deleteButton.setVisibility(View.GONE);
								updateView.setText(R.string.update);
								v.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										callBack.onUpdateButtonClicked(position);
									}
								});
							} else if(entryItem.getSectionType().equalsIgnoreCase("monitoringReports")) {
								updateView.setVisibility(View.VISIBLE);
								deleteButton.setVisibility(View.GONE);
								// The interval string is parsed as an integer. For example, "0"
								// gives "No Thanks", "1" gives "Every Month" and "3" gives "Every
								// 3 Months". A non-numeric string throws NumberFormatException,
								// and a null interval leaves the label's layout text.
								if(entryItem.getIntervalInMonths() != null){
									if(Integer.valueOf(entryItem.getIntervalInMonths()) == 0){
										updateView.setText("No Thanks");
									} else if(Integer.valueOf(entryItem.getIntervalInMonths()) == 1){
										updateView.setText("Every Month");
									} else {
										updateView.setText("Every " + entryItem.getIntervalInMonths() + " Months");
									}
								}
								v.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										callBack.onUpdateButtonClicked(position);
									}
								});
								
							} else {
								updateView.setVisibility(View.GONE);
								deleteButton.setVisibility(View.VISIBLE);
								pendingButton.setVisibility(View.GONE);
								v.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										callBack.onDeleteButtonClicked(position);
									}
								});

							}

						}
					}
					//dividerview
					if(!entryItem.getSectionType().equalsIgnoreCase("PrimaryEmail")
							&& !entryItem.getSectionType().equalsIgnoreCase("monitoringReports")) {
						// The divider is shown for every entry type except PrimaryEmail and
						// monitoringReports, whether or not a contact is attached.
						View dividerView = v.findViewById(R.id.vDivider);
						dividerView.setVisibility(View.VISIBLE);
					} else {
						View dividerView = v.findViewById(R.id.vDivider);
						dividerView.setVisibility(View.GONE);
					}
					
					
				} else {
					// New-item rows show only a label, and tapping anywhere on them reports
					// onAddButtonClicked with this position.
					v = vi.inflate(R.layout.list_item_communication_new_entry,
							null);

					final TextView title = (TextView) v
							.findViewById(R.id.tvNewEntryLabel);
					title.setText(entryItem.getTitle());

					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							callBack.onAddButtonClicked(position);
						}
					});
				}

			}
		}
		return v;
	}
}
