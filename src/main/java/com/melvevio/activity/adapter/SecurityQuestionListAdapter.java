/*
 * Presents security questions as a single-choice list of checkboxes. Only the question whose id
 * equals mCheckedId is drawn checked. Checking a box, directly or by tapping its row, reports the
 * position to the hosting Context, which must implement OnCheckedListener. mCheckedId is set only
 * by a constructor, so a newly checked box stays checked on screen only until its row is rebound.
 */
package com.melvevio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.model.SecurityQuestion;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionListAdapter extends ArrayAdapter<SecurityQuestion> {
	
	/**
	 * Every bind appends that row's box, so a recycled box is added again each time it is reused.
	 */
	List<CheckBox> mCheckBoxList = new ArrayList<CheckBox>();
	
	OnCheckedListener mCallback;
	
	String mCheckedId;
	
	public interface OnCheckedListener {
		public void onCheckedClicked(int position);
	}
	
	/**
	 * This constructor leaves mCheckedId null, so no question is drawn checked.
	 */
	public SecurityQuestionListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mCallback = (OnCheckedListener) context;
		
	}

	public SecurityQuestionListAdapter(Context context, int resource, List<SecurityQuestion> items,String mCheckedId) {
		super(context, resource, items);
		this.mCallback = (OnCheckedListener) context;
		this.mCheckedId = mCheckedId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_security_question, null);
		}
		final CheckBox chkBox = (CheckBox) convertView.findViewById(R.id.chkSecurity);
		this.mCheckBoxList.add(chkBox);
		TextView QuestionView = (TextView) convertView.findViewById(R.id.tvSecurityQuestion);
		SecurityQuestion question = getItem(position);
		// Only the row matching mCheckedId is checked. The previous listener is cleared first so
		// restoring the state reports nothing.
		chkBox.setOnCheckedChangeListener(null);
		if(!question.getId().equals(mCheckedId)){
			chkBox.setChecked(false);
		} else {
			chkBox.setChecked(true);
		}
		
		RelativeLayout rlSecurity = (RelativeLayout) convertView.findViewById(R.id.rlSecurity);
		QuestionView.setText(question.getQuestion());
		// The listener reports checks only. The state set above runs with no listener, so
		// it reports nothing.
		chkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking reports nothing; only a transition to checked reaches the callback.
				if (isChecked) {
					mCallback.onCheckedClicked(position);
				}
				
			}
		});
	
		// Checking the box here fires the change listener, which calls
		// onCheckedClicked once.
		rlSecurity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!chkBox.isChecked()){
					chkBox.setChecked(true);
				}
				
			}
		});
		return convertView;
	}

}
