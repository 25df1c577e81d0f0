/*
 * Shows addresses as a single-choice list of checkboxes and preselects the session's current
 * address until a row is picked. checkBoxList holds every box ever inflated, so clearRadioButtons
 * can uncheck all boxes except the tapped one. checkedPosition, taken from that box's tag, then
 * decides which recycled row shows as checked. The binding flag marks programmatic re-checks
 * during rebinding so that they neither clear other boxes nor fire the callback. The hosting
 * context must implement OnAddressListCheckedListener.
 */
package com.melvevio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.model.Address;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class AddressListAdapter extends ArrayAdapter<Address>
{
	List<Address> addressList;
	OnAddressListCheckedListener callback;
	
	/**
	 * Web address id of the session's current address, read once at construction and used for
	 * preselection while checkedPosition is -1.
	 */
	Long CurrentWebAddressId;
	
    List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
    /**
     * Stays -1 until a row is checked; after that it is the row position whose box shows as
     * checked.
     */
    int checkedPosition = -1;
    /**
     * True only while getView re-checks a recycled box, so onCheckedChanged skips
     * clearRadioButtons during that call.
     */
    boolean binding;

    public AddressListAdapter(Context context, int resource, List<Address> items) 
    {
        super(context, resource, items);
        addressList = items;
        callback = (OnAddressListCheckedListener) context;
        
        CurrentWebAddressId = MelveVioApplication.getSessionManager().getCurrentAddress().getWebAddressId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
    	View listItem;
    	
        // Rows are filled in when first inflated. A reused view is filled in again for its position.
        if (convertView == null) 
        {
	    		 listItem = LayoutInflater.from(getContext()).inflate(R.layout.list_item_address, null);
	    	
	    		final CheckBox chk = (CheckBox) listItem.findViewById(R.id.chkLocation);
                checkBoxList.add(chk);
                chk.setTag(position);
                
                final TextView tvAddress = (TextView) listItem.findViewById(R.id.tvAddress);
                	
                tvAddress.setText(WordUtils.capitalizeFully(addressList.get(position).getAddressLine1()));
                
                chk.setChecked(false);
                // Preselect the row matching the session's current address, or the row last checked. The box is checked
                // before its listener is attached, so this does not reach the callback. Both ids
                // must be non-null for the comparison.
                if (checkedPosition == -1 ? CurrentWebAddressId.compareTo(addressList.get(position).getWebAddressId()) == 0 : checkedPosition == position)
                	chk.setChecked(true);
                
                chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                	@Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
                	{
                		if (isChecked)
                		{
                			if (!binding)
                				clearRadioButtons(buttonView);
                		}
                		else
                		{
                			// An uncheck is accepted as is and neither clears other boxes nor
                			// reaches the callback.
                			buttonView.setChecked(false);
                		}
                    }
                });

                listItem.setOnClickListener(new View.OnClickListener() 
                {
                	@Override
                	public void onClick(View v) 
                	{
    					// Row taps only ever check; checking a box that is already checked fires
    					// no change.
    					chk.setChecked(true);
    				}
    	    	});
        }
        else
        {
        	listItem = convertView;
        	CheckBox chk = (CheckBox) listItem.findViewById(R.id.chkLocation);
        	((TextView) listItem.findViewById(R.id.tvAddress)).setText(WordUtils.capitalizeFully(addressList.get(position).getAddressLine1()));
        	// The tag is refreshed so that a later tap reports this row's position rather than the
        	// position the view was first inflated for.
        	chk.setTag(position);
        	binding = true;
        	chk.setChecked(checkedPosition == -1 ? CurrentWebAddressId.compareTo(addressList.get(position).getWebAddressId()) == 0 : checkedPosition == position);
        	binding = false;
        }
        
        return listItem;
    }
    
    protected void clearRadioButtons(CompoundButton buttonView) 
    {
    	// Example: with rows 0–2 and row 1 tapped, boxes 0 and 2 are unchecked (their listeners
    	// ignore unchecks), checkedPosition becomes 1 from the tapped box's tag, and the callback
    	// receives 1.
    	for (int iCount = 0; iCount < checkBoxList.size(); iCount++)
    	{
    		if (checkBoxList.get(iCount) != buttonView)
    		{
    			checkBoxList.get(iCount).setChecked(false);
    		}
    		else
    		{
    			// The reported index is the row position held in the box's tag.
    			checkedPosition = (Integer) buttonView.getTag();
    			callback.onAddressListCheckedClicked(checkedPosition);
    		}
    	}
	}
    
    public interface OnAddressListCheckedListener 
    {
    	public void onAddressListCheckedClicked(int position);
    }
}
