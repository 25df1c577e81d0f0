/*
 * Shows a single end-test-alarm button. A click asks the host activity, through its
 * OnAlarmFragmentChangeListener, to stop the system test and move to test verification.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;

public class EndTestAlarmFragment extends Fragment {
    BaseActivity baseActivity;
    Context mContext;
    AlarmActivityFragment.OnAlarmFragmentChangeListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseActivity = (BaseActivity) getActivity();
        // mContext holds the application context, not the activity.
        mContext = baseActivity.getApplicationContext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement OnAlarmFragmentChangeListener makes attaching
        // throw ClassCastException.
        try {
            mListener = (AlarmActivityFragment.OnAlarmFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnClickListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_endtestalarm, parent, false);

        Button endTestAlarm2 = (Button) v.findViewById(R.id.btnEndTestAlarm2);
        endTestAlarm2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mListener is set in onAttach, which runs before onCreateView, so it is assigned
                // by the time the button can be clicked.
                mListener.stopSystemTestGoToVerifyTestActivity();
            }
        });

        return v;
    }
}
