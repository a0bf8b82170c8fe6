// Stand-in for androidx.core.view.GestureDetectorCompat: android.view.GestureDetector.
package d.i.p;

import android.content.Context;
import android.view.GestureDetector;

public class d_2 extends GestureDetector {
    public d_2(Context context, GestureDetector.OnGestureListener listener) {
        super(context, listener);
    }
}
