// Stand-in for com.karumi.dexter.Dexter: instead of its own activity, a headless android.app.Fragment
// added to the asking activity calls requestPermissions and hands the result to the listener.
package com.karumi.dexter;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class Dexter extends Fragment {
    public static final String TAG = "dexter";
    public static final int REQUEST_CODE = 42;
    String[] permissions;
    MultiplePermissionsListener listener;

    // Reports at once when every permission is already granted; else asks the user.
    public static void check(Activity activity, String[] permissions, MultiplePermissionsListener listener,
                             PermissionRequestErrorListener errorListener) {
        // This static call stands in for Dexter's whole builder chain (withContext,
        // withPermissions, withListener, check).
        List<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) {
            listener.onPermissionsChecked(new MultiplePermissionsReport(denied));
            return;
        }
        if (activity.getFragmentManager().findFragmentByTag(TAG) != null) {
            errorListener.onError(DexterError.REQUEST_ONGOING);
            return;
        }
        Dexter fragment = new Dexter();
        fragment.permissions = permissions;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    static List<String> denied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // recreated without its request: nothing to report to
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        List<PermissionRequest> rationale = new ArrayList<>();
        for (String permission : denied(getActivity(), permissions)) {
            if (shouldShowRequestPermissionRationale(permission)) {
                rationale.add(new PermissionRequest(permission));
            }
        }
        if (rationale.isEmpty()) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            listener.onPermissionRationaleShouldBeShown(rationale, () -> requestPermissions(permissions, REQUEST_CODE));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || listener == null) return;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // an interrupted request comes back empty: everything stays refused
        List<String> denied = new ArrayList<>(List.of(permissions));
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) denied.remove(names[i]);
        }
        // The report lists only refusals and does not mark permanently denied permissions, which
        // Dexter's report does.
        listener.onPermissionsChecked(new MultiplePermissionsReport(denied));
        listener = null;
    }
}
