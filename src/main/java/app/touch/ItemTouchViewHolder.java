package app.touch;

/**
 * SwipeFadeCallback calls onItemSelected on holders implementing this. Other holders are left
 * alone.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
