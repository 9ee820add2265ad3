/*
 * Runs one NetTask at a time: runNetTask checks connectivity, cancels any connection still held
 * and starts a new NetConnection wired to backInterface. When the task comes back, backInterface
 * shows an error alert or forwards the task to its own callback, then closes the loading dialog.
 */
package org.zalrorix.framework.net;

import android.app.AlertDialog;
import android.content.Context;

import com.zalrorix.securitiesdaily.R;

import org.zalrorix.framework.dialog.MyProgressDialog;
import org.zalrorix.framework.entity.ErrorCode;

public class NetTaskManager {

	private Context context = null;
	private MyProgressDialog progressDialog = null;
	private NetState netState = null;
	private NetTask netTask = null;
	private NetConnection netConnection = null;

	private boolean isShowLoading = true;
	private boolean isShowError = true;

	public NetTaskManager() {
		netState = new NetState();
	}

	public void runNetTask(Context context, NetTask netTask) {
		if (!netState.checkNetWorkInfo(context, isShowError)) {
			return;
		}
		this.context = context;
		this.netTask = netTask;

		// The dialog is built once, with the first Context passed in, and reused for later runs.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(context, context.getString(R.string.loading));
		}

		// Cancelling the earlier connection keeps only the latest request live; a cancelled
		// AsyncTask does not reach onPostExecute.
		if (netConnection != null) {
			if (!netConnection.isCancelled()) {
				netConnection.cancel(true);
			}
			netConnection = null;
		}
		netConnection = new NetConnection(backInterface, netTask, context);
		if (isShowLoading) {
			progressDialog.showProgressDialog(netConnection);
		}
		netConnection.execute(netTask.getUrl());
	}

	public boolean isShowLoading() {
		return isShowLoading;
	}

	public void setShowLoading(boolean isShowLoading) {
		this.isShowLoading = isShowLoading;
	}

	public boolean isShowError() {
		return isShowError;
	}

	public void setShowError(boolean isShowError) {
		this.isShowError = isShowError;
	}

	/**
	 * Runs on the UI thread and reads context, isShowError and isShowLoading as they are when the
	 * result arrives. A null result, or an ErrorCode with a non-empty code, shows the
	 * network-error alert; any other result goes to the task's callback. Without such a callback,
	 * nothing is shown.
	 */
	private NetResultInterface backInterface = new NetResultInterface() {
		@Override
		public void NetResultInterface(NetTask netTask) {
			Object result = netTask.getResult();
			if (netTask.getNetResultInterface() != null) {
				if (null == result) {
					if (isShowError) {
						String message = context.getResources().getString(R.string.neterror);
						AlertDialog.Builder dlg = new AlertDialog.Builder(context);
						dlg.setMessage(message);
						dlg.setPositiveButton(R.string.ok, null);
						dlg.show();
					}
				} else if (result instanceof ErrorCode) {
					if (isShowError) {
						ErrorCode error = (ErrorCode) result;
						String msg = error.getErrorCode();
						if (!"".equals(msg)) {
							String message = context.getResources().getString(R.string.neterror);
							AlertDialog.Builder dlg = new AlertDialog.Builder(context);
							dlg.setMessage(message);
							dlg.setPositiveButton(R.string.ok, null);
							dlg.show();
						}
					}
				} else {
					netTask.getNetResultInterface().NetResultInterface(netTask);
				}
			}
			if (isShowLoading) {
				progressDialog.closeProgressDialog();
			}
		}
	};
}
