package com.melvevio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Dialog that picks a date with month, day and year wheels, or only month and year for a card
 * expiry. Done and Cancel are reported to the listener, which dismisses the dialog.
 */
public class DatePickerDailog extends Dialog {

	/** Years offered after the initial one. */
	private static final int YEARS_AHEAD = 20;

	/**
	 * Receives the button presses of the dialog.
	 */
	public interface DatePickerListner {
		public void OnDoneButton(Dialog datedialog, Calendar c);
		public void OnCancelButton(Dialog datedialog);
	}

	private final Calendar mCalendar;
	private final NumberPicker mMonthPicker;
	private final NumberPicker mDayPicker;
	private final NumberPicker mYearPicker;

	/**
	 * @param context the activity showing the dialog
	 * @param calendar the date shown first; the years offered start at its year
	 * @param listener receives Done, with the picked date, and Cancel
	 * @param monthYearOnly true to pick only a month and year, e.g. a card expiry
	 */
	public DatePickerDailog(Context context, Calendar calendar, final DatePickerListner listener,
			boolean monthYearOnly) {
		super(context);
		mCalendar = (Calendar) calendar.clone();
		setTitle(monthYearOnly ? "Select Month and Year" : "Select Date");

		mMonthPicker = new NumberPicker(context);
		mMonthPicker.setMinValue(0);
		mMonthPicker.setMaxValue(11);
		mMonthPicker.setDisplayedValues(new DateFormatSymbols().getShortMonths());
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));

		mYearPicker = new NumberPicker(context);
		mYearPicker.setMinValue(mCalendar.get(Calendar.YEAR));
		mYearPicker.setMaxValue(mCalendar.get(Calendar.YEAR) + YEARS_AHEAD);
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));

		mDayPicker = new NumberPicker(context);
		mDayPicker.setMinValue(1);
		updateDayRange();
		mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
		mDayPicker.setVisibility(monthYearOnly ? View.GONE : View.VISIBLE);

		// The last day offered follows the picked month and year.
		NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		mMonthPicker.setOnValueChangedListener(rangeUpdater);
		mYearPicker.setOnValueChangedListener(rangeUpdater);

		LinearLayout pickers = new LinearLayout(context);
		pickers.setGravity(Gravity.CENTER);
		pickers.addView(mMonthPicker);
		pickers.addView(mDayPicker);
		pickers.addView(mYearPicker);

		Button cancelButton = new Button(context);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnCancelButton(DatePickerDailog.this);
			}
		});
		Button doneButton = new Button(context);
		doneButton.setText("Done");
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnDoneButton(DatePickerDailog.this, getPickedDate());
			}
		});
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		buttons.addView(cancelButton);
		buttons.addView(doneButton);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(pickers);
		content.addView(buttons);
		setContentView(content);
	}

	/**
	 * Limits the day wheel to the days of the picked month, e.g. 1 to 29 for February 2016.
	 */
	private void updateDayRange() {
		Calendar month = (Calendar) mCalendar.clone();
		month.set(mYearPicker.getValue(), mMonthPicker.getValue(), 1);
		mDayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The initial date with the picked year, month and day; the time of day is kept.
	 */
	private Calendar getPickedDate() {
		Calendar picked = (Calendar) mCalendar.clone();
		picked.set(mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
		return picked;
	}
}
