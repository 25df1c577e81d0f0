/*
 * Lists alarm contacts, each with a counter, a name, a formatted phone number with an optional
 * extension and an ECV icon, and shrinks each name until its row fits the given screen width.
 * getView binds the row and then calls reSizeTextField. That method adds up the widths taken by
 * the counter, the edit label, the ECV icon and the name padding, and lowers the name's pixel text
 * size one step at a time. A tap on a row reports its position to the hosting context, which must
 * implement OnAlarmContactsEditClickedListener.
 */
package com.melvevio.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.AlarmContacts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmContactsAdapter extends ArrayAdapter<AlarmContacts>
{
	OnAlarmContactsEditClickedListener mCallback;
	@SuppressLint("UseSparseArrays")
	Map<Integer, Float> mSizeMap = new HashMap<Integer, Float>();
	Context mContext;
	Paint mTextPaint;
	/**
	 * Row width budget in pixels; only the four-argument constructor sets it.
	 */
	float mScreenWidth;
	
	public AlarmContactsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mCallback = (OnAlarmContactsEditClickedListener) context;
		mContext=context;
	}
	
    public AlarmContactsAdapter(Context context, int resource, List<AlarmContacts> items, float screenWidth) 
    {
        super(context, resource, items);
        
        mCallback = (OnAlarmContactsEditClickedListener) context;
        mContext=context;
        mScreenWidth = screenWidth;
    }

    @SuppressLint({ "NewApi", "CutPasteId" })
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        if (convertView == null) 
        {
            // Inflated against the parent without attaching, so the row layout's params apply;
            // reSizeTextField reads their widths.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_alarm_contactno, parent,false);
        }

         TextView mPhoneNo = (TextView) convertView.findViewById(R.id.tvPhoneNo);
         final TextView mName = (TextView) convertView.findViewById(R.id.tvName);
         ImageView mEcvCiew = (ImageView) convertView.findViewById(R.id.ivECV);
         TextView mEdit = (TextView)convertView.findViewById(R.id.tvEdit);
         TextView mNumberImage=(TextView)convertView.findViewById(R.id.tvImage);
         
         AlarmContacts contacts = getItem(position);
         
         String formattedNumber = MelveVioUtils.formattedPhoneNumber(contacts.getmPhoneNumber());
         String extension = contacts.getmExtension();
         
         // An extension such as "12" is appended to the formatted number as " x12".
         if(!MelveVioUtils.isNullOrEmpty(extension))
        	 formattedNumber = formattedNumber + " x" + extension;
         
         mNumberImage.setText(String.valueOf(contacts.getCounter()));

         mPhoneNo.setText(formattedNumber);
         // The name is trimmed so that leading or trailing spaces take no width in the resize
         // below.
         mName.setText(contacts.getmName().trim());
         
         if(contacts.getEcv())
        	 mEcvCiew.setVisibility(View.VISIBLE);
         else
        	 mEcvCiew.setVisibility(View.GONE);    
         
         // Called after all texts are set, because it measures the counter and name strings.
         reSizeTextField(mName, mEcvCiew, mEdit, contacts, mNumberImage, position);       
                  
         convertView.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				mCallback.onAlarmContactsEditClicked(position);
 				
 			}
 		}); 
         
         return convertView;
     }
       
    public void reSizeTextField(TextView mName, ImageView mEcvCiew, TextView mEdit, AlarmContacts contacts, TextView mNumberImage, int position){
    	
    	// Each part's width is its measured text or drawable width plus its left and right dimens,
    	// plus the view's fixed layout width when that is positive (match_parent and wrap_content
    	// are negative).
    	float mNamepaddingWidth = mContext.getResources().getDimension(R.dimen.list_item_alarm_contact_name_right)
                				  + mContext.getResources().getDimension(R.dimen.list_item_alarm_contact_name_left);
    	if( mName.getLayoutParams().width > 0)
    		mNamepaddingWidth = mNamepaddingWidth +  mName.getLayoutParams().width;
    	
    	float mNumberImagewWidth = mNumberImage.getPaint().measureText(mNumberImage.getText().toString())
                				   + mContext.getResources().getDimension(R.dimen.list_item_alarm_contact_number_right)
                  				   + mContext.getResources().getDimension(R.dimen.list_item_alarm_contact_number_left);
    	if( mNumberImage.getLayoutParams().width > 0)
    		mNumberImagewWidth = mNumberImagewWidth +  mNumberImage.getLayoutParams().width;
    	
    	float mEditWidth = mEdit.getPaint().measureText(mEdit.getText().toString())
                	       + mContext.getResources().getDimension(R.dimen.list_item_alarm_contact_edit_right)
                  	       + mContext.getResources().getDimension(R.dimen.list_item_alarm_contact_edit_left);
    	if( mEdit.getLayoutParams().width > 0)
    		mEditWidth = mEditWidth + mEdit.getLayoutParams().width;

    	
    	// The ECV width comes from the image view's background drawable, so the row layout must
    	// give that view a background.
    	float mEcvCiewWidth = mEcvCiew.getBackground().getIntrinsicWidth()
                			  + mContext.getResources().getDimension(R.dimen.list_item_alarm_contact_ecv_right)
                  			  + mContext.getResources().getDimension(R.dimen.list_item_alarm_contact_ecv_left);
    	if( mEcvCiew.getLayoutParams().width > 0)
    		mEcvCiewWidth = mEcvCiewWidth + mEcvCiew.getLayoutParams().width;

    	float mDefaultSize;
    	
    	// The view's original text size is cached per position, and each bind restores it before
    	// decrementing from that value.
    	if(mSizeMap.containsKey(position))
    		mDefaultSize = mSizeMap.get(position);
    	else
    	{
    		// The view tag keeps the size the view had before any shrinking, so a new position on
    		// a recycled view reads that size instead of the current, shrunk one.
    		if(mName.getTag(R.id.tvName) == null)
    			mName.setTag(R.id.tvName, mName.getTextSize());
    		mDefaultSize = (Float) mName.getTag(R.id.tvName);
        	mSizeMap.put(position, mDefaultSize);
    	}
    	mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
    	
        float mDefaultWidth = mName.getPaint().measureText(mName.getText().toString());
        
        float mTargetWidthHigh;
               
        if(contacts.getEcv())
        {
        	// Example: with a 1080 px screen, padding 60, edit 120, counter 80 and ECV 70, the
        	// name budget is 1080 − (60+120+70+80+5) = 745 px; without ECV it would be 820.
        	mTargetWidthHigh = mScreenWidth - (mNamepaddingWidth + mEditWidth + mEcvCiewWidth + mNumberImagewWidth + 5); 
        }
        else
        {
        	mTargetWidthHigh = mScreenWidth - (mNamepaddingWidth + mEditWidth + mNumberImagewWidth);
        }
	
		// shrink the name text until it fits the remaining row width
		while(mDefaultWidth > mTargetWidthHigh) {        
			
			// Each pass drops one pixel and remeasures, so a 900 px name against a 745 px budget
			// keeps shrinking until its width is 745 or less.
			mDefaultSize-=1;
			mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
        	mDefaultWidth = mName.getPaint().measureText(mName.getText().toString());
		}
    }

	public interface OnAlarmContactsEditClickedListener 
    {
    	public void onAlarmContactsEditClicked(int position);
    }
    
}
