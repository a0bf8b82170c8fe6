// Stand-in for androidx.fragment.app.DialogFragment: a Fragment whose view is shown in an android.app.Dialog.
package d.n.a;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class c_2 extends Fragment implements DialogInterface.OnDismissListener {
    // mDialog
    public Dialog d0;
    // mStyle and mTheme
    int style;
    public int Z;
    private boolean dismissed;

    // setStyle: 1 = no title, 2 = no frame, 3 = no input
    public void H0(int style, int theme) {
        this.style = style;
        if (style == 2 || style == 3) {
            Z = android.R.style.Theme_Panel;
        }
        if (theme != 0) {
            Z = theme;
        }
    }

    // onCreateDialog
    public Dialog G0(Bundle savedInstanceState) {
        return new Dialog(p0(), Z);
    }

    // show
    public void J0(androidx.fragment.app.FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).e();
    }

    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        J0(manager, tag);
    }

    // dismiss
    public void D0() {
        F0(false, false);
    }

    // dismissInternal
    public void F0(boolean allowStateLoss, boolean fromOnDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (d0 != null && !fromOnDismiss) {
            d0.dismiss();
        }
        if (isAdded()) {
            android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(this);
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        d0 = G0(savedInstanceState);
        if (style == 1 || style == 2 || style == 3) {
            d0.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (style == 3 && d0.getWindow() != null) {
            d0.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        return super.onCreateView(inflater.cloneInContext(d0.getContext()), container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            d0.setContentView(getView());
        }
        d0.setOwnerActivity(getActivity());
        d0.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (d0 != null) {
            d0.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (d0 != null) {
            d0.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (d0 != null) {
            dismissed = true;
            d0.dismiss();
            d0 = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        F0(true, true);
    }
}
