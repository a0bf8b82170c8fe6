// Stand-in for androidx.appcompat.widget.AppCompatImageView: android.widget.ImageView.
package d.b.q;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class m extends ImageView {
    public m(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
