/*
 * Shows saved payment accounts grouped under string headers, with a radio button on each account
 * row. Tapping a row or its radio button passes the tapped view to
 * PaymentAdapterDoStuff.requestChange. changeSelected reads the ViewHolder from that view's tag,
 * toggles the matching account's selected flag and clears the flag on every other account in all
 * groups. Radio states are drawn from those flags on the next bind. setInflater must be called
 * before any view is requested, since the inflater is set nowhere else.
 */
package com.melvevio.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.model.SavedAccount;

import java.util.ArrayList;

public class PaymentsAdapter extends BaseExpandableListAdapter {
	
	int selectedPosition = 0;
	private LayoutInflater inflater;
	private ArrayList<String> parentItems;
	private ArrayList<ArrayList<SavedAccount>> childItems;
	/**
	 * Holds the size of the first child group, captured once at construction.
	 */
	int creditArraySize = 0;
	private PaymentAdapterDoStuff doStuff;
	
	public interface PaymentAdapterDoStuff {
		public void requestChange(View thisView);
	}
	public PaymentsAdapter(PaymentAdapterDoStuff doStuffThis, ArrayList<String> parents, 
			ArrayList<ArrayList<SavedAccount>> children) {
		this.parentItems = parents;
		this.childItems = children;

		// Requires at least one child group; an empty children list makes get(0) throw.
		ArrayList<SavedAccount> creditCardArray = childItems.get(0);
		 creditArraySize = creditCardArray.size();
		 doStuff = doStuffThis;
	}

	public void setInflater(LayoutInflater inflater, Activity activity) {
		// Only the inflater is stored; getChildView and getGroupView dereference it.
		this.inflater = inflater;
	}

	/**
	 * Caches a row's views together with the positions it currently shows, so a tapped view can be
	 * mapped back to its account.
	 */
	static class ViewHolder {
		TextView textView;
		TextView textView2;
		RadioButton radioButton;

		int groupPosition;
		int childPosition;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SavedAccount currentChild = (SavedAccount) getChild(groupPosition,
				childPosition);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_creditcards, null);

			
			holder.textView = (TextView) convertView.findViewById(R.id.cardInfo);
			holder.textView2 = (TextView) convertView.findViewById(R.id.cardExpDate);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButtonPayments);
		} else {
			// A recycled view carries the holder that an earlier call stored with setTag.
			holder = (ViewHolder) convertView.getTag();
		}
		
		String newString = "";
		// Bank accounts show their nickname with the first nine characters dropped and hide the
		// expiry line. A nickname shorter than nine characters makes substring throw. Other
		// account types show the account number and expiry date.
		if(currentChild.getAccountType().compareTo("Bank") == 0){
			newString = currentChild.getNickname().substring(9);
			
			holder.textView.setText(newString);
			holder.textView2.setVisibility(View.GONE);
		} else {
			holder.textView.setText(currentChild.getAccountNumber());
			holder.textView2.setText("Exp.Date: "+ currentChild.getExpiryDate());
			holder.textView2.setVisibility(View.VISIBLE);
		}
		
		// Positions are rewritten on every bind because a recycled view may now show a different
		// account.
		holder.groupPosition = groupPosition;
		holder.childPosition = childPosition;
		
		// The radio button and the row view carry the same holder as their tag, so changeSelected
		// works whichever of the two was tapped.
		holder.radioButton.setTag(holder);
		
		holder.radioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
					doStuff.requestChange(view);
			}
		});
		// The checked state comes from the model flag, so a recycled view never keeps a stale
		// check.
		holder.radioButton.setChecked(currentChild.getSelected());
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				doStuff.requestChange(view);
			}
			});
		
		convertView.setTag(holder);
		
		return convertView;
	}


public void changeSelected(View v) {
	ViewHolder holder = (ViewHolder) v.getTag();
	
	int gId = 0;
	int cId = 0;
	
	// gId counts groups and cId restarts at zero in each group. For example, a holder at group 1,
	// child 0 toggles only that account and clears all others. Tapping an already selected account
	// therefore leaves none selected.
	for (ArrayList<SavedAccount> group : childItems) {
		for (SavedAccount savedAcc : group) {
			if(gId == holder.groupPosition && cId == holder.childPosition)
				savedAcc.setSelected(!savedAcc.getSelected());
			else {
				savedAcc.setSelected(false);
			}
			++cId;
		}
		cId = 0;
		++gId;
	}
}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = parentItems.get(groupPosition);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_paymentheader, null);
		}
		TextView paymentHeader = (TextView) convertView.findViewById(R.id.textViewPaymentHeader);
		paymentHeader.setText(headerTitle);
		
	
		
		return convertView;
	}
	
	public ArrayList<ArrayList<SavedAccount>> getChildItems()
	{
		return childItems;
	}
	
	@Override
	public SavedAccount getChild(int groupPosition, int childPosition) {
		SavedAccount retObj = null;
		// Out-of-range or null groups yield null rather than throwing.
		if((childItems != null)&&(childItems.size() > groupPosition)) {
			ArrayList<SavedAccount> group =  childItems.get(groupPosition);
			if((group != null)&&(group.size() > childPosition)) {
				retObj = group.get(childPosition);
			}
		}
		
		return retObj;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childItems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return parentItems.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}



}
