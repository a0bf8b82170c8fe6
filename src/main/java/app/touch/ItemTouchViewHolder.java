package app.touch;

/**
 * SwipeFadeCallback calls onItemClear on holders implementing this when a drag or swipe ends.
 * Other holders are left alone.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
