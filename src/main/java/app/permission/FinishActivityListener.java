/*
 * Dialog button listener that closes the given activity on click, but only when it was built with
 * shouldFinish true. Otherwise the click does nothing beyond the dialog's own handling.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityListener implements DialogInterface.OnClickListener {
	public final Activity activity;
	public final boolean shouldFinish;
	
	@Override public final void onClick(DialogInterface dialog, int which) {
		if (shouldFinish)
			activity.finish();
	}
	
	public FinishActivityListener(boolean shouldFinish, Activity activity) {
		this.shouldFinish = shouldFinish;
		this.activity = activity;
	}
}
