// Stand-in for com.bumptech.glide.RequestBuilder: into(view) decodes the model at once
// with BitmapFactory/ContentResolver and shows it, else the error or placeholder drawable.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

import com.bumptech.glide.request.RequestOptions;

public class RequestBuilder<TranscodeType> {
    final Context context;
    public Object model;
    public boolean isModelSet;
    RequestOptions options = new RequestOptions();

    protected RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        isModelSet = true;
        return this;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Unlike Glide, which loads off the main thread and shows the placeholder meanwhile, this
     * decodes at once on the calling thread and uses the placeholder only when no error drawable
     * is set.
     */
    public void into(ImageView view) {
        if (options.centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isModelSet && model instanceof Integer) {
            view.setImageResource((Integer) model);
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
        if (!isModelSet || model == null) return null;
        if (model instanceof Bitmap) return (Bitmap) model;
        if (model instanceof byte[]) return BitmapFactory.decodeByteArray((byte[]) model, 0, ((byte[]) model).length);
        if (model instanceof String && ((String) model).startsWith("/")) return BitmapFactory.decodeFile((String) model);
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(model.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
