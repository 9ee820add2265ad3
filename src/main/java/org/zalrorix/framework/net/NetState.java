/*
 * Reports whether an active network is connected. If not, and the caller asks for it, shows an
 * alert whose settings button opens the wireless settings screen.
 */
package org.zalrorix.framework.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalrorix.securitiesdaily.R;

public class NetState {

	private Context mContext;
	
	public boolean checkNetWorkInfo(Context context, boolean isShowError) {

		// Stored so that the settings listener, which runs later, has a Context to start the
		// activity from.
		this.mContext = context;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = conMan.getActiveNetworkInfo();
		
		// Returns true only when an active network exists and is connected. Every other path
		// returns false, whether or not the dialog was shown.
		if (netinfo != null && netinfo.isConnected()) {
			return true;
		} else {
			if (isShowError) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(context);
				dlg.setMessage(context.getString(R.string.neterror));
				dlg.setPositiveButton(context.getString(R.string.setting), clickSetting);
				dlg.setNegativeButton(context.getString(R.string.cancel), null);
				dlg.show();
			}
		}
		return false;
	}

	private DialogInterface.OnClickListener clickSetting = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	};
}
