/*
 * Wraps one indeterminate ProgressDialog that callers show with an AsyncTask and close when done;
 * closing it when it is not showing does nothing.
 */
package org.zalrorix.framework.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class MyProgressDialog {

	private ProgressDialog dialog;

	public MyProgressDialog(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
	}

	/**
	 * Shows the dialog; cancelling it cancels the task.
	 */
	public void showProgressDialog(final AsyncTask<?, ?, ?> task) {
		// Set again on every show, so a cancel reaches the task of the latest call; with a null
		// task, cancelling only closes the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				if (task != null) {
					task.cancel(true);
				}
			}
		});
		dialog.show();
	}

	public void closeProgressDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
