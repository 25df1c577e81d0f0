/*
 * Shows the user's current security question, lets them pick another one from a list, and submits
 * a new answer through the profile client with an anonymous callback. The chosen question is held
 * in mQuestion and also written into the host activity's intent under the two OVERRIDE keys. Each
 * onStart rebuilds the question from those extras first and falls back to question1 of the profile
 * form. On tablets, the list and closing go through DashboardWidgetListener; on phones the list is
 * an activity started for a result, and closing finishes the host activity. The form survives
 * recreation through the saved-instance bundle.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.SecurityQuestionListActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.QuestionAnswer;
import com.melvevio.model.SecurityQuestion;
import com.melvevio.model.UserProfileUpdateForm;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

public class ChangeSecurityQuestionDetailsFragment extends Fragment {

	private static final int EDIT_SECURITY_ANSWER_REQUEST = 3;

	BaseActivity ba;
	Context mContext;
	@UI(R.id.tvSecurityQueston)
	TextView mSecurityQueston;
	@UI(R.id.etSecurityAnswer)
	EditText mSecurityAnswer;
	SecurityQuestion mQuestion;

	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
	RelativeLayout mMainLayout;
	MelveVioServiceProvider serviceProvider;
	boolean tabletSize;
	UserProfileUpdateForm mForm;
	/**
	 * These extras in the host activity's intent take priority over the form's question1 in
	 * onStart, on tablets and phones alike.
	 */
	public static final String OVERRIDE_SECURITY_QUESTION = "overrideSecurityQuestion";
	public static final String OVERRIDE_SECURITY_QUESTION_ID = "overrideSecurityQuestionId";

	public ChangeSecurityQuestionDetailsFragment() {

	}

	/**
	 * onCreate restores mForm from the bundle only while it is still null.
	 */
	public ChangeSecurityQuestionDetailsFragment(UserProfileUpdateForm form) {
		mForm = form;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The isTablet resource decides whether DashboardWidgetListener is required, and it picks
		// the close and change-question paths.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		try {
			serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MelveVioServiceProvider");
		}
		if (tabletSize) {
			try {
				dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement DashboardWidgetListener");
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ba = (BaseActivity) this.getActivity();
		mContext = (BaseActivity) getActivity();
		if (mForm == null && savedInstanceState != null) {
			mForm = (UserProfileUpdateForm) savedInstanceState
					.getSerializable("UserProfileUpdateForm");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mForm != null) {
			outState.putSerializable("UserProfileUpdateForm", mForm);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_update_security_question,
				container, false);
		mMainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
		TextView tvChangeQuestion = (TextView) v
				.findViewById(R.id.tvChangeQuestion);
		tvChangeQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeQuestion(v);
			}
		});

		Button mSave = (Button) v.findViewById(R.id.btnSave);
		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				save(v);

			}
		});

		Button mCancel = (Button) v.findViewById(R.id.btnCancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel(v);

			}
		});

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();

		// Read again on every start, so a question chosen earlier keeps showing after the fragment
		// restarts.
		String overridenSelectedQuestion = this.getActivity().getIntent()
				.getStringExtra(OVERRIDE_SECURITY_QUESTION);

		String overridenSelectedQuestionId = this.getActivity().getIntent()
				.getStringExtra(OVERRIDE_SECURITY_QUESTION_ID);
		if (tabletSize) {
			// Without a form nothing is shown, and mQuestion keeps whatever value it already had.
			if (mForm != null) {
				String securityQuestion;
				mQuestion = new SecurityQuestion();
				// If the list returned id "5", the id is "5". With no override, the form's
				// question1 is used as the id and getSecurityQuestion turns it into display text.
				mQuestion
						.setId(overridenSelectedQuestionId != null ? overridenSelectedQuestionId
								: mForm.getQuestion1());
				if (overridenSelectedQuestion != null) {
					securityQuestion = overridenSelectedQuestion;
				} else {
					securityQuestion = MelveVioUtils.getSecurityQuestion(
							mForm.getQuestion1(), mContext);
				}
				mQuestion.setQuestion(securityQuestion);
				mSecurityQueston.setText(securityQuestion);
			}
		} else {
			// get user profile form here
			if (ba.getIntent().getExtras() != null) {
				mForm = (UserProfileUpdateForm) ba
						.getIntent()
						.getSerializableExtra("UserProfileUpdateForm");
				mQuestion = new SecurityQuestion();
				mQuestion
						.setId(overridenSelectedQuestionId != null ? overridenSelectedQuestionId
								: mForm.getQuestion1());
				String securityQuestion = overridenSelectedQuestion != null ? overridenSelectedQuestion
						: MelveVioUtils.getSecurityQuestion(mForm.getQuestion1(),
								mContext);
				mQuestion.setQuestion(securityQuestion);
				mSecurityQueston.setText(securityQuestion);
			}
		}
		mSecurityAnswer.setHint(Html.fromHtml(getResources().getString(
				R.string.newsecurityanswer)));
	}

	public void save(View v) {
		InputMethodManager imm = (InputMethodManager) ba
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Needs mMainLayout's window token, so it only works after onCreateView has run.
		imm.hideSoftInputFromWindow(mMainLayout.getWindowToken(), 0);

		String strSecurityAnswer = mSecurityAnswer.getText().toString();
		String strAlert = "";
		// The only local rule is that the answer is not null or empty.
		if (MelveVioUtils.isNullOrEmpty(strSecurityAnswer)) {
			strAlert = getResources().getString(R.string.entersecurityanswer);
		}

		if (!MelveVioUtils.isNullOrEmpty(strAlert)) {
			ba.showValidationErrorAlert(strAlert);
		} else {
			QuestionAnswer qAns = new QuestionAnswer();
			// Only the first question slot is filled: the id of the current mQuestion and the
			// typed answer.
			qAns.setQuestion1(mQuestion.getId());
			qAns.setAnswer1(strSecurityAnswer);
			this.updateQuestionAnswer(qAns);

		}
	}

	public void cancel(View cancel) {
		InputMethodManager imm = (InputMethodManager) ba
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMainLayout.getWindowToken(), 0);
		if (tabletSize) {
			// remove pop-out layout
			dashboardWidgetListener.onBackClickedPopoutLayout();

		} else {
			ba.finish();
		}
	}

	private void updateQuestionAnswer(QuestionAnswer updatedAnswer) {

		ba.toggleProgressDialog(getResources().getString(R.string.saving));
		// The callback is anonymous and keeps no flag, so a restart does not resend anything.
		serviceProvider.getService().getProfileClient()
				.updateSecurityQuestionAnswer(updatedAnswer, new MelveVioServiceConsumer(){

					@Override
					public void onRequestSuccess(Object returnObject) {
						ba.hideProgressDialog();
						// A null result means success. The host gets RESULT_OK, and tablets pass
						// request code 3 to onWebProfileReload before closing the pop-out.
						if (returnObject == null) {
							AnalyticsLogger.sendScreenTrackEvent("app_event", 
									"button_press", "web_profile_change");
							Intent returnIntent = new Intent();
							ba.setResult(ba.RESULT_OK, returnIntent);
							if (tabletSize) {
								// reload the web profile
								dashboardWidgetListener.onWebProfileReload(EDIT_SECURITY_ANSWER_REQUEST,
										ba.RESULT_OK, returnIntent);
								// remove pop-out layout
								dashboardWidgetListener.onBackClickedPopoutLayout();

							} else {
								ba.finish();
							}
						} else {
							// errors exist, display error to user
							BaseResponse resp = (BaseResponse) returnObject;
							// Only the first error is shown; a null or empty list shows nothing.
							if (resp.getErrors() != null
									&& resp.getErrors().size() > 0) {
								ba.showServiceErrorAlert(resp.getErrors().get(0));
							}
						}						
					}

					@Override
					public void onRequestFailure(Exception ex) {
						ba.hideProgressDialog();
						ba.handleError(ex);
						
					}
					
				});
	}

	public void changeQuestion(View v) {
		// Tablets hand the current question id to the dashboard. Phones pass it as the "QUESTION"
		// extra and use request code 1, which onActivityResult matches.
		if (tabletSize) {
			dashboardWidgetListener.onSecurityQuestionListClicked(mQuestion
					.getId());
		} else {
			Intent SecurityQuestionListActivityIntent = new Intent(
					getActivity(), SecurityQuestionListActivity.class);
			SecurityQuestionListActivityIntent.putExtra("QUESTION",
					mQuestion.getId());
			// Start activity for result
			startActivityForResult(SecurityQuestionListActivityIntent,
					1);
		}

	}

	/**
	 * Acts only on request code 1 with RESULT_OK, and expects the result data to carry a
	 * serialized SecurityQuestion under "SecurityQuestion".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to

		if (requestCode == 1) {
			// Make sure the request was successful
			if (resultCode == this.ba.RESULT_OK) {
				// contains the selected item
				SecurityQuestion quest = (SecurityQuestion) data
						.getSerializableExtra("SecurityQuestion");

				// set this question back
				mSecurityQueston.setText(quest.getQuestion());
				// Writing the choice into the activity intent lets the next onStart, which
				// rebuilds mQuestion from these extras, keep it instead of going back to the
				// form's question1.
				this.getActivity().getIntent()
						.putExtra(OVERRIDE_SECURITY_QUESTION, quest.getQuestion());
				this.getActivity().getIntent()
				.putExtra(OVERRIDE_SECURITY_QUESTION_ID, quest.getId());
				// The form's question1 gets the question text, not its id, and question2 gets the
				// whole object. mForm must be non-null here.
				mForm.setQuestion1(quest.getQuestion());
				mForm.setQuestion2(quest);
				// From here on, save sends the new question's id.
				mQuestion = quest;
			}
		}
	}

}
