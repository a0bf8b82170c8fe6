/*
 * Declares playback, dialog and lifecycle notifications that an implementer receives; no method
 * returns a value.
 */
package app.permission;

public interface PermissionCallbacks {
	void onPlaybackPaused();
	void onRepeatModeChanged();
	void onShuffleModeChanged();
	void onSettingsReturned();
	void onDialogDismissed();
    void onCancelled();
	void onPlaybackResumed();
	void onResumed();
	void onDone();
}
