// Plain stand-in for the ads SDK's IObjectWrapper and its Stub.
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    abstract class Stub extends Binder implements IObjectWrapper {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // asInterface: only wrappers made in this process exist, as there is no ads service.
        public static IObjectWrapper asInterface(IBinder binder) {
            // A remote binder gives null here, where a real Stub returns a proxy.
            return binder == null ? null : (IObjectWrapper) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
