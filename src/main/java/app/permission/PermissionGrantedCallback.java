/*
 * Callback told which request code had all its permissions granted.
 */
package app.permission;

public interface PermissionGrantedCallback {
	void onGranted(int requestCode);
}
