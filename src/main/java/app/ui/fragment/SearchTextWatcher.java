/*
 * Forwards each edit of the search box to its SearchFragment. After every change it stores the
 * full text as the fragment's query and filters the list again at once; the other two callbacks do
 * nothing.
 */
package app.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
    public final SearchFragment owner;

    public SearchTextWatcher(SearchFragment owner) {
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
        this.owner.query = editable.toString();
        this.owner.filterSongs(this.owner.query);
    }
}
