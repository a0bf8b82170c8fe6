// Stand-in for com.bumptech.glide.RequestBuilder (obfuscated name): x(view) decodes the model at once
// with BitmapFactory/ContentResolver and shows it, else the error or placeholder drawable.
package b.d.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

public class h {
    final Context context;
    public Object G;
    public boolean J;
    b.d.a.q.e_2<?> options = new b.d.a.q.e_2<>();

    protected h(Context context) {
        this.context = context;
    }

    public h a(b.d.a.q.e_2<?> options) {
        this.options = options;
        return this;
    }

    public void x(ImageView view) {
        if (options.centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (J && G instanceof Integer) {
            view.setImageResource((Integer) G);
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = decode();
        } catch (Exception e) {
            // an unreadable model shows the error drawable below
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (options.error != 0 || options.placeholder != 0) {
            view.setImageResource(options.error != 0 ? options.error : options.placeholder);
        } else {
            view.setImageDrawable(null);
        }
    }

    Bitmap decode() throws Exception {
        if (!J || G == null) return null;
        if (G instanceof Bitmap) return (Bitmap) G;
        if (G instanceof byte[]) return BitmapFactory.decodeByteArray((byte[]) G, 0, ((byte[]) G).length);
        if (G instanceof String && ((String) G).startsWith("/")) return BitmapFactory.decodeFile((String) G);
        Uri uri = G instanceof Uri ? (Uri) G : Uri.parse(G.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
