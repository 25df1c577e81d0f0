/*
 * Second screen of the system testing steps: its back button and its step 3 button call goToStep1
 * and goToStep3 on the host activity. onAttach requires the host to implement
 * AlarmActivityFragment.OnAlarmFragmentChangeListener and throws ClassCastException if it does
 * not.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvevio.R;

public class SystemTestingStep2Fragment extends Fragment {
	
	/**
	 * Set in onAttach, before onCreateView wires the buttons that call it.
	 */
	private AlarmActivityFragment.OnAlarmFragmentChangeListener mListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			mListener = (AlarmActivityFragment.OnAlarmFragmentChangeListener)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+ 	"must implement OnAlarmFragmentChangeListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_system_testing, parent, false);
		Button back = (Button)v.findViewById(R.id.btnsystemtestingBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.goToStep1();		
			}
		});
		Button step3 = (Button)v.findViewById(R.id.btnsystemtestingstep3);
		step3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.goToStep3();		
			}
		});
		return v;
	}

}
