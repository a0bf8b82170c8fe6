// Stand-in for com.bumptech.glide.request.RequestOptions (obfuscated name): placeholder, error and
// center-crop are applied by the request builder; cache and priority choices have no effect here.
package b.d.a.q;

import b.d.a.m.u.k;

@SuppressWarnings("unchecked")
public class e_2<T extends e_2<T>> {
    public boolean centerCrop;
    public int placeholder;
    public int error;

    public T b() {
        centerCrop = true;
        return (T) this;
    }

    public T centerCrop() {
        return b();
    }

    public T f(int resourceId) {
        placeholder = resourceId;
        return (T) this;
    }

    public T placeholder(int resourceId) {
        return f(resourceId);
    }

    public T k(int resourceId) {
        error = resourceId;
        return (T) this;
    }

    public T e(k strategy) {
        return (T) this;
    }

    public T diskCacheStrategy(k strategy) {
        return e(strategy);
    }

    public T p(boolean skip) {
        return (T) this;
    }

    public T skipMemoryCache(boolean skip) {
        return p(skip);
    }

    public T l(b.d.a.e_2 priority) {
        return (T) this;
    }

    public T priority(b.d.a.e_2 priority) {
        return l(priority);
    }
}
