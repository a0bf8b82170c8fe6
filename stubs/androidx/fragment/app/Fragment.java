// Stand-in for androidx.fragment.app.Fragment: hands on to android.app.Fragment and calls the obfuscated lifecycle methods.
package androidx.fragment.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Fragment extends android.app.Fragment {
    // mArguments
    public Bundle g;
    // mCalled
    public boolean E;
    private d.n.a.j childManager;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        g = args;
    }

    public void u0(Bundle args) {
        setArguments(args);
    }

    public void A0(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public Context C() {
        return getContext();
    }

    public Context G() {
        return getContext();
    }

    public Context p0() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public FragmentActivity o0() {
        FragmentActivity activity = (FragmentActivity) getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public d.n.a.j F() {
        if (childManager == null) {
            childManager = new d.n.a.j(getChildFragmentManager());
        }
        return childManager;
    }

    public Resources M() {
        return getResources();
    }

    public String P(int resId) {
        return getString(resId);
    }

    public boolean S() {
        return isAdded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Y(savedInstanceState);
    }

    public void Y(Bundle savedInstanceState) {
        E = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return Z(inflater, container, savedInstanceState);
    }

    public View Z(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        j0(view, savedInstanceState);
    }

    public void j0(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
        super.onPause();
        i0();
    }

    public void i0() {
        E = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        b0();
    }

    public void b0() {
        E = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        a0();
    }

    public void a0() {
        E = true;
    }

    // Transactions may name view animations (res/anim): the view plays them while a timer animator of the same length
    // holds the framework's transition.
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0 || !"anim".equals(getResources().getResourceTypeName(nextAnim))) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        View view = getView();
        if (view != null) {
            view.startAnimation(animation);
        }
        return ValueAnimator.ofFloat(0f, 1f).setDuration(view != null ? animation.getDuration() : 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        W(requestCode, resultCode, data);
    }

    public void W(int requestCode, int resultCode, Intent data) {
    }
}
