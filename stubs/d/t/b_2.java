// Stand-in for androidx.recyclerview's R.dimen: the item touch helper's swipe escape velocities, defined in the app's res/values.
package d.t;

import media.musicskin.equalizer.musicplayer.R;

public final class b_2 {
    public static final int item_touch_helper_swipe_escape_velocity = R.dimen.item_touch_helper_swipe_escape_velocity;
    public static final int item_touch_helper_swipe_escape_max_velocity = R.dimen.item_touch_helper_swipe_escape_max_velocity;
}
