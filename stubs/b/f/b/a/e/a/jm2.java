// Plain stand-in for the ads SDK's native ad loader (builder and loader): loading always fails.
package b.f.b.a.e.a;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class jm2 {
    public l5 nativeListener;
    public rk2 adListener;

    // add the native-ad-loaded listener
    public void c8(l5 listener) throws RemoteException {
        nativeListener = listener;
    }

    // set the AdListener
    public void h7(rk2 listener) throws RemoteException {
        adListener = listener;
    }

    // build
    public jm2 m8() throws RemoteException {
        return this;
    }

    // load up to count ads: there are no ad services, so the AdListener hears later, on the main thread, that it failed.
    public void C2(fo2 request, int count) throws RemoteException {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.a();
        });
    }
}
