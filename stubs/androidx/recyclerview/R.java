// Stand-in for androidx.recyclerview's R.dimen: the item touch helper's swipe escape velocities, defined in the app's res/values.
package androidx.recyclerview;

public final class R {
    public static final class dimen {
        public static final int item_touch_helper_swipe_escape_velocity = media.musicskin.equalizer.musicplayer.R.dimen.item_touch_helper_swipe_escape_velocity;
        public static final int item_touch_helper_swipe_escape_max_velocity = media.musicskin.equalizer.musicplayer.R.dimen.item_touch_helper_swipe_escape_max_velocity;
    }
}
