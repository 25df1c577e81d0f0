/*
 * Shows the list of security questions from MelveVioUtils, marking the one matching mCheckedId,
 * and offers a cancel button. On tablets onAttach requires the activity to implement securityNav,
 * and cancel calls securityBack; on phones cancel finishes the activity. mCheckedId is saved under
 * "checkedId" in onSaveInstanceState and read back in onCreate. Each onStart binds the annotated
 * views, logs the screen and rebuilds the list adapter.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.adapter.SecurityQuestionListAdapter;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.AppActivity;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.SecurityQuestion;

import java.util.List;

public class SecurityQuestionListFragment extends Fragment {

    Context mContext;
    /**
     * Assigned only on tablets in onAttach, and only used there by Cancel.
     */
    securityNav mListener;
    private List<SecurityQuestion> mSecurityQuestionsList;
    @UI(R.id.lvSecurityListView)
    ListView mStatementListView;
    @UI(R.id.btnCancel)
    Button mCancel;
    private String mCheckedId;

    /**
     * Set in onAttach and read by Cancel to pick between the tablet callback and finishing the
     * activity.
     */
    boolean tabletSize;

    public SecurityQuestionListFragment() {

    }

    /**
     * mCheckedId is set here. A fragment recreated by the framework uses the empty
     * constructor and reads mCheckedId back from its saved state in onCreate.
     */
    public SecurityQuestionListFragment(String checkId) {
        mCheckedId = checkId;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        mContext = (BaseActivity) getActivity();
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
        // On phones the activity does not have to implement securityNav.
        if (tabletSize) {
            ((BaseActivity) getActivity()).hideSoftKeyboard();
            try {
                mListener = (SecurityQuestionListFragment.securityNav) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement LoginFragmentListener");
            }
        }
    }

    @AppActivity
        LoginFragment mLoginActivity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View mView = inflater.inflate(R.layout.fragment_securityquestion, container, false);
            // Needed for onCreateOptionsMenu to be called, which sets the action bar title on
            // phones.
            setHasOptionsMenu(true);


            return mView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                mCheckedId = savedInstanceState.getString("checkedId");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("checkedId", mCheckedId);
        }

        @Override
        public void onStart() {
            super.onStart();

            BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
            mViewHelper.processAnnotations();
            AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());
            // Runs on every start, so the list and its adapter are rebuilt each time the fragment
            // becomes visible.
            getSecurityQuestions();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

            //Check if it's a tablet and cancel onCreateOptionsMenu
            // if Tablet is true
            boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
            // On tablets the action bar is left as it is.
            if (!tabletSize) {
                ((BaseActivity) getActivity()).getActionBar(getResources().getString(R.string.choosequestion));

            }
        }

        public void back(View view) {
            Intent returnIntent = new Intent();
            // Returns RESULT_CANCELED with an empty intent to whatever started this activity.
            getActivity().setResult(((BaseActivity) getActivity()).RESULT_CANCELED, returnIntent);
            ((BaseActivity) getActivity()).finish();
        }

        /**
         * On tablets the host activity implements this, and securityBack replaces finishing the
         * activity.
         */
        public interface securityNav {
            void securityBack();
        }

        public void getSecurityQuestions() {
            mSecurityQuestionsList = MelveVioUtils.getSecurityQuestionList(mContext);
            setSecurityQuestionListAdatper(mSecurityQuestionsList);
        }

        private void setSecurityQuestionListAdatper(List<SecurityQuestion> securityList) {
            // The adapter receives mCheckedId, so the previously chosen question can be marked in
            // the list.
            SecurityQuestionListAdapter adapter = new SecurityQuestionListAdapter(getActivity(), R.layout.list_item_security_question, securityList,mCheckedId);
            mStatementListView.setAdapter(adapter);

        }

        @OnClick(R.id.btnCancel)
        public void Cancel(View view) {
            // The tablet path needs mListener, which onAttach only assigns when tabletSize is
            // true.
            if (tabletSize) {
                mListener.securityBack();
            } else {
                ((BaseActivity) getActivity()).finish();
            }
        }
    }
