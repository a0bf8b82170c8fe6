/*
 * Stores each edit's full text in the owning fragment's searchQuery and refilters its song list.
 * Only afterTextChanged acts, so one refilter runs per finished edit.
 */
package app.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters on every edit, like SearchTextWatcher, for PickSongFragment. The text is stored first
 * so the load can reapply it when it finishes.
 */
public class PickSongTextWatcher implements TextWatcher {
    public final PickSongFragment owner;

    public PickSongTextWatcher(PickSongFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.owner.searchQuery = editable.toString();
        // Reads the stored field back, so the filter and the fragment hold the same string.
        this.owner.filterSongs(this.owner.searchQuery);
    }
}
