/*
 * Abstract fragment that keeps the activity it is attached to and hands that activity out from
 * getContext once attached.
 */
package app.permission;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BasePermissionFragment extends Fragment {
	public FragmentActivity hostActivity;
    public BasePermissionFragment() { 
    	hostActivity = null;
    }

    @Override public Context getContext() { 
    	// Before onAttach runs, hostActivity is null and the fragment's own context is returned
    	// instead.
    	return (hostActivity == null) ? super.getContext() : hostActivity;
    }

    @Override public void onAttach(Context context) {
    	super.onAttach(context);
    	hostActivity = (FragmentActivity) context;
    }

    @Override public void onDetach() {
        super.onDetach();
    }
}
