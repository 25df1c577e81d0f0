package com.melvevio.activity.viewhelpers;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes over the given view. The keyboard
 * counts as open while the window's visible frame is shorter than the screen by more than a
 * quarter of the screen height.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Receives the keyboard state changes.
	 */
	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);
		void onSoftKeyboardClosed();
	}

	private final View mRootView;
	private final List<SoftKeyboardStateListener> mListeners = new ArrayList<SoftKeyboardStateListener>();
	private boolean mIsSoftKeyboardOpened = false;

	/**
	 * @param rootView a view of the window to watch, usually the fragment's root view
	 */
	public SoftKeyboardStateHelper(View rootView) {
		mRootView = rootView;
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.getViewTreeObserver().removeGlobalOnLayoutListener(SoftKeyboardStateHelper.this);
				v.getViewTreeObserver().addOnGlobalLayoutListener(SoftKeyboardStateHelper.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeGlobalOnLayoutListener(SoftKeyboardStateHelper.this);
			}
		});
	}

	/**
	 * Adds a listener for the following keyboard state changes.
	 */
	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Compares the visible frame with the screen after each layout and reports a change of state.
	 */
	@Override
	public void onGlobalLayout() {
		Rect visibleFrame = new Rect();
		mRootView.getWindowVisibleDisplayFrame(visibleFrame);
		int screenHeight = mRootView.getRootView().getHeight();
		int keyboardHeight = screenHeight - visibleFrame.bottom;

		if (!mIsSoftKeyboardOpened && keyboardHeight > screenHeight / 4) {
			mIsSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : mListeners) {
				listener.onSoftKeyboardOpened(keyboardHeight);
			}
		} else if (mIsSoftKeyboardOpened && keyboardHeight <= screenHeight / 4) {
			mIsSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : mListeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}
}
