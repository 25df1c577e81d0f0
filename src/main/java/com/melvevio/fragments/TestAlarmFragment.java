/*
 * Runs a 60-second countdown for an alarm test step, showing the remaining seconds and a shrinking
 * progress bar. A background CounterThread ticks once per second and schedules each display update
 * on a main-looper Handler. Because the thread class is static, it reaches the widgets through
 * static fields, which each onCreateView rebinds and onDestroyView clears. onResume prepares a
 * fresh unstarted thread, and a tap on the counter starts it. onPause, onDestroy and resetTimer
 * stop it. Two buttons hand navigation to the host's step-change listener.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;

import java.util.concurrent.TimeUnit;

public class TestAlarmFragment extends Fragment {

    /**
     * Static so the static CounterThread can reach them; each onCreateView replaces them with the
     * newest view's widgets, and onDestroyView clears them.
     */
    static TextView counter;
    static TextView startLabel;
    static ProgressBar progress;
    BaseActivity ba;
    Context mContext;
    /**
     * Created on the main looper, so the Runnables that CounterThread posts touch the widgets on
     * the UI thread.
     */
    static Handler mainHandle;
    int startCount;
    private Thread countDown;
    private TextView reset;
    AlarmActivityFragment.OnAlarmFragmentChangeListener mListener;
    private Button btnGoStep2;
    private Button btnGoStep4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ba = (BaseActivity) getActivity();
        this.mContext = ba.getApplicationContext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (AlarmActivityFragment.OnAlarmFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            // The host must implement the alarm step listener; the step buttons call it without a
            // null check.
            throw new ClassCastException(activity.toString() + "must implement OnClickListener");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_testalarm, parent, false);

        reset = (TextView) v.findViewById(R.id.resetButton);
        reset.setVisibility(View.GONE);
        counter = (TextView) v.findViewById(R.id.counter);

        startLabel = (TextView) v.findViewById(R.id.startLabel);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar starts full, meaning 60 seconds remain.
        progress.setProgress(progress.getMax());
        counter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (counter != null) {
                    startTimer(view);
                }
            }

        });

        mainHandle = new Handler(Looper.getMainLooper());
        btnGoStep4 = (Button) v.findViewById(R.id.btnSystemTestStep4);
        btnGoStep2=(Button)v.findViewById(R.id.btnSystemTestStep2);
        btnGoStep4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.goToStep4();
            }
        });
        btnGoStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.goToStep2();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Thread can be started only once, so each resume builds a new, unstarted counter and
        // resets the display to its full state; nothing runs until the counter label is tapped.
        countDown = new CounterThread(60);
        countDown.setPriority(Thread.MIN_PRIORITY);

        progress.setProgress(progress.getMax());
        startLabel.setVisibility(View.VISIBLE);
        counter.setText("60s");

        counter.setClickable(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses CounterThread's interrupt override, which also raises its stop flag, so the loop
        // ends even if it is not asleep.
        countDown.interrupt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDown.interrupt();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once these are null, updates still queued on the handler return early instead of writing
        // to views that are gone.
        counter = null;
        startLabel = null;
        progress = null;
    }

    public void startTimer(View v) {

        // The label is made unclickable right after the start, so a second tap cannot call start
        // on the same thread again, which Thread rejects.
        countDown.start();
        counter.setClickable(false);
        startLabel.setVisibility(View.VISIBLE);
        reset.setVisibility(View.VISIBLE);
    }

    public void resetTimer(View v) {

        // A thread that has already finished is not interrupted; in either case it is replaced by
        // a new unstarted one, and the display is reset to 60 seconds.
        if (countDown.isAlive()) {
            countDown.interrupt();
            countDown = null;
        }
        countDown = new CounterThread(60);
        countDown.setPriority(Thread.MIN_PRIORITY);

        progress.setProgress(progress.getMax());
        startLabel.setVisibility(View.VISIBLE);
        counter.setText("60s");

        counter.setClickable(true);
        reset.setVisibility(View.GONE);
    }

    private static class CounterThread extends Thread {
        private int startCount;
        /**
         * Volatile so the flag set from the UI thread in interrupt is seen by the loop on the
         * counter thread.
         */
        private volatile boolean stopExecution = false;

        public CounterThread(int count) {
            startCount = count;
        }

        @Override
        public void run() {
            // Updates are due at fixed offsets from this start time rather than when each sleep
            // ends, so drift in sleep does not shift them. For example, the tick with startCount
            // 45 is due at start + 15000 ms.
            long starttimer = SystemClock.uptimeMillis();
            // The loop always counts 60, 59, … 0, which is 61 ticks.
            startCount = 60;
            while (startCount >= 0) {
                if (!stopExecution) {
                    mainHandle.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            if (counter == null || progress == null) {
                                return;
                            }
                            counter.setText(Integer.toString(startCount) + "s");
                            // Scales the remaining seconds to the bar's range: with a max of 100
                            // and 45 seconds left, 45 * 100 / 60 = 75.
                            progress.setProgress(startCount * progress.getMax() / 60);
                        }

                    }, starttimer + TimeUnit.SECONDS.toMillis(60 - startCount));
                } else {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during sleep ends the loop here, before the count is
                    // decremented.
                    break;
                }
                startCount--;
            }

        }

        @Override
        public void interrupt() {
            super.interrupt();
            // The flag is checked at the top of each pass, so it also stops an interrupt that
            // arrives between sleeps, when no InterruptedException would be thrown.
            this.stopExecution = true;
        }

    }
}
