// Stand-in for androidx.fragment.app.Fragment: hands on to android.app.Fragment, whose lifecycle the app's fragments override.
package androidx.fragment.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Unlike androidx, this extends the framework android.app.Fragment, so its lifecycle and back
 * stack are the platform's.
 */
public class Fragment extends android.app.Fragment {
    public Bundle mArguments;
    private FragmentManager childManager;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        mArguments = args;
    }

    public Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public FragmentActivity requireActivity() {
        FragmentActivity activity = (FragmentActivity) getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    // getChildFragmentManager, which keeps its obfuscated name: android.app.Fragment's method of that name
    // returns android.app.FragmentManager
    public FragmentManager F() {
        if (childManager == null) {
            childManager = new FragmentManager(getChildFragmentManager());
        }
        return childManager;
    }

    // Transactions may name view animations (res/anim): the view plays them while a timer animator of the same length
    // holds the framework's transition.
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Framework fragments accept only animator resources, whereas androidx plays res/anim
        // animations itself through its fragment manager.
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
}
