/*
 * Opens the soft keyboard for a view after a delay.
 */
package org.zalrorix.framework.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtil {

	/**
	 * Focuses the view and opens the soft keyboard for it after the delay.
	 */
	public static void showInputMethod(final View view, long delayMillis) {
		view.requestFocus();
		// Focus is requested at once; the keyboard request runs on the view's thread after
		// delayMillis, using SHOW_IMPLICIT.
		view.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, delayMillis);
	}
}
