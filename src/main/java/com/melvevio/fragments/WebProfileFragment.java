/*
 * Shows the signed-in user's web profile: name, login email, password row, and security question
 * and answer. Each row opens its own editor. onStart first fills the fields from a cached profile,
 * then asks the host's profile client for a fresh one. The answer comes back through
 * onRequestSuccess or onRequestFailure, and both do nothing unless the fragment is visible. The
 * mBStart and mBServiceCalled flags decide whether a start shows a progress dialog or fetches
 * quietly. The edit actions go two ways: on tablets they call the dashboard listener with the
 * current form. On phones they start an editor activity for a result, and an OK result triggers a
 * new fetch with a dialog.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.ADTPreferencesActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.ChangePasswordActivity;
import com.melvevio.activity.ChangeSecurityQuestionDetailsActivity;
import com.melvevio.activity.ChangeUserNameEmailActivity;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.UserProfileUpdateForm;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

public class WebProfileFragment extends Fragment implements MelveVioServiceConsumer {

    /**
     * All four request codes are handled the same way in onActivityResult: an OK result reloads
     * the profile.
     */
    private static final int EDIT_USERNAME_REQUEST = 1;
    private static final int EDIT_PASSWORD_REQUEST = 2;
    private static final int EDIT_SECURITY_ANSWER_REQUEST = 3;
    private static final int EDIT_EMAIL_REQUEST = 4;
    @UI(R.id.tvUserNameValue)
    TextView mUserName;

	@UI(R.id.tvWebProfileSeqQues)
	TextView mWebProfileSeqQues;

    @UI(R.id.tvEmailValue)
    TextView mEmailValue;

    @UI(R.id.btnLaunchEmailPreferences)
    Button emailPrefsButton;

    @UI(R.id.tvSecurityAnswer)
    TextView mSecurityAnswer;
    @UI(R.id.tvPasswordValue)
    TextView mPasswordValue;
    /**
     * onStart overwrites this with the host intent's action, or an empty string when that action
     * is null or empty, so a value given to the constructor is not kept past the first start.
     */
    String mStrAction;

    RelativeLayout mMainLayout;
    BaseActivity ba;
    Context mContext;
    /**
     * False until the first onStart, which is the only start that shows the loading dialog.
     */
    boolean mBStart = false;
    UserProfileUpdateForm mForm;
    MelveVioServiceProvider serviceProvider;
    /**
     * True while a fetch is outstanding or after one succeeded. onRequestFailure clears it, so
     * later starts stop refetching quietly until loadWebProfile runs again after an edit.
     */
    boolean mBServiceCalled = false;

    boolean tabletSize;
    DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public WebProfileFragment(){}
    public WebProfileFragment(String action){
        mStrAction = action;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        try {
            // Every host must supply the service provider; the dashboard listener below is
            // required only on tablets.
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }
        if(tabletSize){
            try {
                dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ba = (BaseActivity) getActivity();
        // Both fields refer to the same host activity; mContext is passed to the cache lookup and
        // to the security question lookup.
        mContext = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web_profile, container, false);
        mMainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);

        Button webProfEdit = (Button) v.findViewById(R.id.btnWebProfileEdit);
        // The edit button is hidden but still wired: on tablets it returns the dashboard to its
        // welcome screen, and on phones it closes the host activity.
        webProfEdit.setVisibility(View.GONE);
        webProfEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(tabletSize){
                    ((DashboardTabletActivity)getActivity()).showWelcomeScreen(v);
                }else{
                    ba.finish();
                }
            }
        });
        Button launchEmailPW = (Button) v.findViewById(R.id.btnLaunchEmailPreferences);
        launchEmailPW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchEmailPreferences(v);
            }
        });

        RelativeLayout userNameSection = (RelativeLayout) v.findViewById(R.id.usernameSection);
        userNameSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                editUserName(v);
            }
        });
        RelativeLayout loginEmailSection = (RelativeLayout) v.findViewById(R.id.loginEmailSection);
        loginEmailSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                editEmail(v);
            }
        });
        RelativeLayout editPasswordSection = (RelativeLayout) v.findViewById(R.id.passwordSection);
        editPasswordSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                changePassword(v);
            }
        });


        RelativeLayout editSecurityQuestionSection = (RelativeLayout) v.findViewById(R.id.editSecurityAnswerSection);
        editSecurityQuestionSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                editSecurityAnswer(v);
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();
        // The first start fetches with a progress dialog. Once that fetch is sent or answered
        // (mBServiceCalled), each later start fetches again without one, so a fetch whose answer
        // was dropped while the screen was stopped is made again.
        if (mBStart == false) {
            mBStart = true;
            loadWebProfile();
        } else if (mBServiceCalled) {
            // 1. Update user profile
            serviceProvider.getService().getProfileClient().getUserProfile(this);
        }
        mStrAction = !MelveVioUtils.isNullOrEmpty(ba.getIntent().getAction()) ? ba.getIntent().getAction(): "";
        // 2. generate from cache
        mForm = serviceProvider.getService().getProfileClient().getUserProfileFromCache(mContext);
        if(mForm != null){
            updateUIFields(mForm);
        }
        if(tabletSize){
            // On tablets the email preferences button is hidden on every start.
            emailPrefsButton.setVisibility(View.GONE);
        }

    }

    private void loadWebProfile() {
        // The flag is set before the request, so if the answer is dropped while the fragment is
        // not visible, the next onStart sends a quiet refetch. The dialog shown here is hidden by
        // either callback, but only when the fragment is visible.
        mBServiceCalled = true;
        ba.toggleProgressDialog(getResources().getString(R.string.loading));
        serviceProvider.getService().getProfileClient().getUserProfile(this);
    }

    private void updateUIFields(UserProfileUpdateForm user) {
        // Each field is written only when its value is non-null; the name needs both first and
        // last name. Otherwise the field keeps its previous text.
        if (user.getFirstName() != null && user.getLastName() != null) {
            mUserName.setText(user.getFirstName() + " " + user.getLastName());
        }
        if (user.getEmail() != null) {
            mEmailValue.setText(user.getEmail());
        }
        if (user.getQuestion1() != null) {
            // The stored question value is resolved to display text; if no text is found, only the
            // "question" label is shown.
            String securityQuestion = MelveVioUtils.getSecurityQuestion(user.getQuestion1(),mContext);
            if(securityQuestion != null){
                mWebProfileSeqQues.setText(getResources().getString(R.string.question) + " " + securityQuestion);
            }else{
                mWebProfileSeqQues.setText(getResources().getString(R.string.question));
            }
        }
        if (user.getAnswer1() != null) {
            mSecurityAnswer.setText(getResources().getString(R.string.answer) + " " + user.getAnswer1());
        }
    }

    public void changePassword(View v) {
        // mForm may be the cached profile or the latest fetched one, whichever was assigned last;
        // it is passed unchanged to the editor.
        if(tabletSize){
            dashboardWidgetListener.onChangePasswordWebProfileClicked(mForm);
        }else{
            Intent changePasswordIntent = new Intent(getActivity(), ChangePasswordActivity.class);
            changePasswordIntent.putExtra("UserProfileUpdateForm", mForm);
            startActivityForResult(changePasswordIntent, EDIT_PASSWORD_REQUEST);
        }
    }

    public void editUserName(View v) {
        if(tabletSize){
            // The action string tells the shared username/email editor which field to edit;
            // editEmail passes the EmailUpdate variant.
            dashboardWidgetListener.onChangeUserNameEmailClicked(mForm,"com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate");
        }else{
            Intent editUserNameIntent = new Intent(getActivity(), ChangeUserNameEmailActivity.class);
            editUserNameIntent.putExtra("UserProfileUpdateForm", mForm);
            editUserNameIntent.setAction("com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate");
            startActivityForResult(editUserNameIntent, EDIT_USERNAME_REQUEST);
        }
    }

    public void editEmail(View v) {
        if(tabletSize){
            dashboardWidgetListener.onChangeUserNameEmailClicked(mForm,"com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate");
        }else{
            Intent editEmailIntent = new Intent(getActivity(), ChangeUserNameEmailActivity.class);
            editEmailIntent.putExtra("UserProfileUpdateForm", mForm);
            editEmailIntent.setAction("com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate");
            startActivityForResult(editEmailIntent, EDIT_EMAIL_REQUEST);
        }
    }

    public void editSecurityAnswer(View v) {
        if(tabletSize){
            dashboardWidgetListener.onChangeSecurityQuestionDetailsClicked(mForm);
        }else{
            Intent editEmailIntent = new Intent(getActivity(), ChangeSecurityQuestionDetailsActivity.class);
            editEmailIntent.putExtra("UserProfileUpdateForm", mForm);
            startActivityForResult(editEmailIntent, EDIT_SECURITY_ANSWER_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((requestCode == EDIT_PASSWORD_REQUEST || requestCode == EDIT_USERNAME_REQUEST || requestCode == EDIT_SECURITY_ANSWER_REQUEST || requestCode == EDIT_EMAIL_REQUEST)) {
            if (resultCode == Activity.RESULT_OK) {
                loadWebProfile();
            }
        }
    }

    @Override
    public void onRequestFailure(Exception ex) {
        if (isVisible()) {
            // Clearing the flag stops quiet refetches on later starts, as noted on the field.
            mBServiceCalled = false;
            ba.hideProgressDialog();
            ba.handleError(ex);
        }
    }

    @Override
    public void onRequestSuccess(Object returnObject) {

        if (isVisible()) {
            ba.hideProgressDialog();
            // Errors returned inside the form still count as an answered call; only the first
            // error is shown, and the fields are left as they were.
            mBServiceCalled = true;
            // The cast requires the profile client to answer with a UserProfileUpdateForm.
            mForm = (UserProfileUpdateForm) returnObject;
            if (mForm.getErrors() == null) {
                updateUIFields(mForm);
            } else {
                ba.showServiceErrorAlert(mForm.getErrors().get(0));
            }
        }
    }

    public void launchEmailPreferences(View v){
        // The keyboard is hidden before leaving this screen on both tablets and phones.
        ba.hideSoftKeyboard();
        if(tabletSize) {
            dashboardWidgetListener.onADTPreferencesClicked("com.melvevio.activity.DashBoardActivity");
        }
        else{
            Intent i = new Intent(getActivity(), ADTPreferencesActivity.class);
            i.setAction("com.melvevio.activity.DashBoardActivity");
            startActivity(i);
            // The phone path opens the preferences activity with a custom slide transition;
            // nothing comes back from it, since no result is requested.
            ba.overridePendingTransition(R.anim.left_out, R.anim.right_in);
        }

    }

}
