/*
 * Handles the outcome of a Dexter multi-permission request. When every permission is granted, it
 * passes its request code to the optional callback. Otherwise it shows a dialog offering to open
 * the app settings or to cancel, and cancel finishes the activity only if openSettings was true.
 */
package app.permission;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import media.musicskin.equalizer.musicplayer.R;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.util.CounterUtils;

import java.util.List;

public final class PermissionsListener implements MultiplePermissionsListener {

	public final PermissionGrantedCallback callback;
	public final int requestCode;
	
	public final Activity activity;
	public final boolean openSettings;

	@Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
		// Continues the request without showing a rationale, so the system prompt appears again
		// directly.
		token.continuePermissionRequest();
	}
	
	@Override public void onPermissionsChecked(MultiplePermissionsReport report) {
		if (report.areAllPermissionsGranted()) {
			if (callback != null)
				callback.onGranted(requestCode);
		} else {
			final FinishActivityListener finishListener_ = new FinishActivityListener(openSettings, activity);
			// setCancelable(false) forces a button choice. The settings button hands the activity,
			// the dialog, the pressed button and 1000 to CounterUtils.launchAppSettings unchanged.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.title_need_permissions).setMessage(R.string.msg_need_permission).setPositiveButton(R.string.goto_settings, (dialog, whichButton) -> CounterUtils.launchAppSettings(activity, 1000, dialog, whichButton)).setNegativeButton(android.R.string.cancel, finishListener_).setCancelable(false);
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	public PermissionsListener(PermissionGrantedCallback callback, int requestCode, Activity activity, boolean openSettings) {
		this.callback = callback;
		this.requestCode = requestCode;
		this.activity = activity;
		this.openSettings = openSettings;
	}
}
