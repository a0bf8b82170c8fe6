/*
 * Callback that receives the adapter position of a tapped row.
 */
package app.adapter;

public interface OnPositionClickListener {
    void onPositionClick(int position);
}
