// Plain stand-in for the ads SDK's ObjectWrapper: wraps a value in a Binder.
package com.google.android.gms.dynamic;

public class ObjectWrapper<T> extends IObjectWrapper.Stub {
    public final T a;

    public ObjectWrapper(T value) {
        a = value;
    }
}
