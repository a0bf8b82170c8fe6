/*
 * Reports a Dexter permission request error by showing a short toast with a fixed message, without
 * using the details of the error passed in.
 */
package app.permission;

import android.app.Activity;
import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public final class PermissionErrorToastListener implements PermissionRequestErrorListener {
	public final Activity activity;
	
	public PermissionErrorToastListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override public void onError(DexterError error) {
		Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
	}
}
