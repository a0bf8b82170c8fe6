// Stand-in for com.bumptech.glide.request.RequestOptions: placeholder, error and
// center-crop are applied by the request builder; cache and priority choices have no effect here.
package com.bumptech.glide.request;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public boolean centerCrop;
    public int placeholder;
    public int error;

    /**
     * Only a flag here, turned into the view's scale type; Glide crops the image itself.
     */
    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholder = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        error = resourceId;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        return this;
    }

    public RequestOptions priority(Priority priority) {
        return this;
    }
}
