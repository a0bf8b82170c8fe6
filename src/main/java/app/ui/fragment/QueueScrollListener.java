/*
 * Shows the ringtone fragment's floating button while the list moves up or does not move
 * vertically, and hides it while the list scrolls down.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class QueueScrollListener extends RecyclerView.OnScrollListener {
    public final RingtoneFragment fragment;

    public QueueScrollListener(RingtoneFragment ringtoneFragment) {
        fragment = ringtoneFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        // i2 is the vertical scroll delta; zero or negative means upward or no vertical movement.
        if (i2 <= 0) {
            fragment.ringtoneFab.setVisibility(View.VISIBLE);
        } else {
            fragment.ringtoneFab.setVisibility(View.GONE);
        }
    }
}
