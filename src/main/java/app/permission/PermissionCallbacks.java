package app.permission;

/**
 * Implementers must supply all nine hooks; none has a default body.
 */
public interface PermissionCallbacks {
	void onPermissionDenied();
	void onPermissionGranted();
	void onRationaleShown();
	void onSettingsReturned();
	void onDialogDismissed();
    void onCancelled();
	void onRetryRequested();
	void onResumed();
	void onDone();
}
