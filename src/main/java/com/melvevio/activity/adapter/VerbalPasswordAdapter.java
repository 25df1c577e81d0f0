package com.melvevio.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.model.CommonPassword;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for verbal password rows. Each password stays masked until its Show toggle is tapped,
 * and Edit taps are sent to the hosting context. The shown/hidden state is kept per list position
 * in myMap.
 */
public class VerbalPasswordAdapter extends ArrayAdapter<CommonPassword>
{
    public interface OnEditClickedListener{
		public void onEditClicked(int position);
	}

	// Member variables.
	@SuppressLint("UseSparseArrays")
	Map<Integer, Boolean> myMap = new HashMap<Integer, Boolean>();
	OnEditClickedListener editCallback;


	/**
	 * The context must implement OnEditClickedListener. Otherwise a ClassCastException naming the
	 * context is thrown here, at construction, rather than at the first Edit tap.
	 */
	public VerbalPasswordAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
		// This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
	    try {
	        this.editCallback = (OnEditClickedListener) context;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(context.toString()
	                + " must implement OnEditClickedListener");
	    }
	}

	public VerbalPasswordAdapter(Context context, int resource, List<CommonPassword> items)
	{
		super(context, resource, items);
		// This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
	    try {
	        this.editCallback = (OnEditClickedListener) context;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(context.toString()
	                + " must implement OnEditClickedListener");
	    }
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
	    // A recycled row is re-bound completely below. Its shown/hidden state comes from myMap for
	    // the new position, not from the old view.
	    if (convertView == null)
	    {
	        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_verbal_password, null);
	    }

	    final TextView edit = (TextView)convertView.findViewById(R.id.tvEdit);
	    final TextView password = (TextView)convertView.findViewById(R.id.tvVerbalPassword);
	    final TextView passwordType = (TextView) convertView.findViewById(R.id.tvPasswordType);
	    final TextView show = (TextView) convertView.findViewById(R.id.tvShow);
	    CommonPassword verbalPassword = getItem(position);

		// getManage() true selects the admin label, false or null the non-admin one.
		if (Boolean.TRUE.equals(verbalPassword.getManage())) {
			passwordType.setText(R.string.adminVerbalPassword);
		} else {
			passwordType.setText(R.string.nonAdminVerbalPassword);
		}

	    boolean rowState = false;
	    //setting default row state to false if it not exist already
	    if(myMap.containsKey(position))
	    {
	    	rowState = myMap.get(position);
	    }
	    else
	    {
	    	// Storing false for unseen positions means the click handler's myMap.get(position)
	    	// always finds an entry and never unboxes null.
	    	myMap.put(position, false); 
	    }

	    if(rowState)
    	{
	    	show.setText(R.string.hide);
	    	password.setText(getItem(position).getPassword());
    	}
    	else
    	{
    		show.setText(R.string.show);
    		// Masking writes one '*' per character, so "abc" shows as "***" and the length stays
    		// visible.
    		password.setText(StringUtils.repeat("*", getItem(position).getPassword().length()));
    	}

	    //setting onclick handler for the edit (button)
	    // if the edit is clicked on a verbal password, then the callback (edit verbal password screen will be displayed)
	    edit.setOnClickListener(new View.OnClickListener()
	    {
	    	
	    	@Override
	    	public void onClick(View v)
	    	{
	    		// position is the one captured at bind time. The listener is replaced on every
	    		// getView, so a recycled row reports its current position.
	    		editCallback.onEditClicked(position);
	    	}
	    });
	    
	    //setting onclick handler for the show / hide (button)
	    show.setOnClickListener(new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
	    		//current state should be reversed as it is a toggle button
	    		if (myMap.get(position))
	    		{
	    			//set state to false
	    			show.setText(R.string.show);
	    			// Same masking as the initial bind, so toggling back matches a freshly drawn
	    			// row.
	    			password.setText(StringUtils.repeat("*", getItem(position).getPassword().length()));
	    			myMap.put(position, false);
	    		}
	    		else
	    		{
	    			//set state to true
	    			show.setText(R.string.hide);
	    			password.setText(getItem(position).getPassword());
	    			myMap.put(position, true);
	    		}
	    	}
	    });

	    return convertView;
	}
}
