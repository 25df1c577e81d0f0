/*
 * Lists addresses for account registration, giving eligible rows a checkbox and ineligible rows a
 * grey "Not Eligible" label with an icon and a reason that shows and hides on tap. Eligibility
 * comes from a boolean array indexed like the address list, and reasons come from a map keyed by
 * position. The hosting context must implement OnCheckBoxSelectedListener, which receives each
 * checkbox change with its position. Checked state is kept per position in mCheckedMap so that
 * recycled rows show the right state, and two view types keep eligible and ineligible rows from
 * reusing each other's views.
 */
package com.melvevio.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.AccountAddressSelectionActivity;
import com.melvevio.annotations.AppActivity;
import com.melvevio.model.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

public class AccountRegistrationAddressListAdapter extends ArrayAdapter<Address> {

	List<Address> mAccntRegAddressList;
	/**
	 * Parallel to mAccntRegAddressList, where entry i says whether address i is eligible; getView
	 * and getItemViewType both index it by position, so it must be at least as long as the list.
	 */
	boolean[] mAccntRegEligibleList;
	Context context;
	OnCheckBoxSelectedListener mCheckBoxCallback;
	/**
	 * The application activity instance.
	 */
	@AppActivity
	AccountAddressSelectionActivity mAccountAddressSelectionActivity;

	List<CheckBox> mCheckBoxList = new ArrayList<CheckBox>();

	@SuppressLint("UseSparseArrays")
	Map<Integer, String> mErrorMessages = new HashMap<Integer, String>();

	@SuppressLint("UseSparseArrays")
	Map<Integer, Boolean> mMyMap = new HashMap<Integer, Boolean>();

	@SuppressLint("UseSparseArrays")
	Map<Integer, Boolean> mCheckedMap = new HashMap<Integer, Boolean>();

	/**
	 * When exactly one address is eligible, its box is checked automatically on each bind.
	 */
	int mNoOfEligible;

	public AccountRegistrationAddressListAdapter(Context context, int resource, List<Address> accntRegAddressList, boolean[] accntRegEligibleList, Map<Integer, String> mErrorMessages, int noOfEligible) {
		super(context, resource, accntRegAddressList);
		mAccntRegAddressList = accntRegAddressList;
		mAccntRegEligibleList = accntRegEligibleList;
		this.context = context;
		this.mErrorMessages = mErrorMessages;
		this.mNoOfEligible = noOfEligible;
		// The cast throws ClassCastException if the context does not implement the listener.
		mCheckBoxCallback = (OnCheckBoxSelectedListener) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RelativeLayout mRlAddress;
		TextView mTvAddress;
		final CheckBox mChkAddrss;
		TextView mTvEligibleAddress;
		final TextView mTvNotEligibleInfo;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_accnt_address, null);
		}
		mRlAddress = (RelativeLayout) convertView.findViewById(R.id.rlAddress);
		mTvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
		mChkAddrss = (CheckBox) convertView.findViewById(R.id.chkAddrss);
		mTvEligibleAddress = (TextView) convertView.findViewById(R.id.tvEligible);
		mTvNotEligibleInfo = (TextView) convertView.findViewById(R.id.tvNotEligibleInfo);

		// Each checkbox is added once, so reused views do not grow this list.
		if (!mCheckBoxList.contains(mChkAddrss))
			mCheckBoxList.add(mChkAddrss);

		mTvAddress.setText(WordUtils.capitalizeFully(mAccntRegAddressList.get(position).getAddressLine1()));

		if (mAccntRegEligibleList[position]) {

			mTvEligibleAddress.setText("Eligible");

			// The listener is cleared before the stored state is restored, so the recycled view's
			// old listener cannot record this row's state under its previous position.
			mChkAddrss.setOnCheckedChangeListener(null);
			mChkAddrss.setChecked(Boolean.TRUE.equals(mCheckedMap.get(position)));

			mChkAddrss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // Checkbox onCheckedChange
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

							buttonView.setChecked(isChecked);
							mCheckedMap.put(position, isChecked);
							mCheckBoxCallback.onCheckBoxSelected(position, isChecked);
						}
					});

			// Runs after the listener is attached, so when the box was unchecked the change is
			// stored in mCheckedMap and reported to the callback.
			if (mNoOfEligible == 1) {
				mChkAddrss.setChecked(true);
			}

			// A tap anywhere on the row toggles the box, and the change goes through the listener
			// above.
			mRlAddress.setOnClickListener(new View.OnClickListener() {					// Address Onclick

						@Override
						public void onClick(View arg0) {
							
							if (!mChkAddrss.isChecked())
								mChkAddrss.setChecked(true);
							else
								mChkAddrss.setChecked(false);
						}
					});
		} else {
			String ntEligibleString = "Not Eligible  ";

			SpannableString ntEligibleSString = new SpannableString(ntEligibleString);
			Drawable ntEligibleDrawble = context.getResources().getDrawable(R.drawable.small_help_button);

			ntEligibleDrawble.setBounds(0, 0, ntEligibleDrawble.getIntrinsicWidth(), ntEligibleDrawble.getIntrinsicHeight());

			ImageSpan ntEligibleImaeSpan = new ImageSpan(ntEligibleDrawble, ImageSpan.ALIGN_BASELINE);

			// The icon replaces index 13, the last of the two trailing spaces in "Not Eligible  "
			// (the label fills 0–11), which leaves one space between the label and the help icon.
			ntEligibleSString.setSpan(ntEligibleImaeSpan, 13, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			mTvEligibleAddress.setText(ntEligibleSString);

			mTvEligibleAddress.setTextColor(Color.GRAY);

			mTvNotEligibleInfo.setText(mErrorMessages.get(position));

			mChkAddrss.setButtonDrawable(context.getResources().getDrawable(R.drawable.crossed_checkbox));

			// Each bind starts the reason hidden, so the click handler below always finds an entry
			// for this position.
			mMyMap.put(position, false);
			mTvNotEligibleInfo.setVisibility(View.GONE);

			// Flips the reason's visibility and records the new state for this position.
			mRlAddress.setOnClickListener(new View.OnClickListener() {							// RlAddress Onclick

						@Override
						public void onClick(View v) {

							if (mMyMap.get(position)) {

								mTvNotEligibleInfo.setVisibility(View.GONE);
								mMyMap.put(position, false);

							} else {

								mTvNotEligibleInfo.setVisibility(View.VISIBLE);
								mMyMap.put(position, true);
							}
						}
					});
		}

		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		// Type 0 is for eligible rows and type 1 for ineligible ones, so the list recycles a view
		// only into a row of the same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mAccntRegEligibleList[position] ? 0 : 1;
	}

	public interface OnCheckBoxSelectedListener {
		public void onCheckBoxSelected(int position, boolean flag);
	}

}
