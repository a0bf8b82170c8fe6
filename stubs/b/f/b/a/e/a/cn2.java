// Plain stand-in for the ads SDK's settings manager; it lives in the app, as there is no ads service.
package b.f.b.a.e.a;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public class cn2 {
    private mo2.a initListener;
    public boolean muted;
    public i requestConfiguration;

    // the listener told when initialisation is over
    public void a2(mo2.a listener) throws RemoteException {
        initListener = listener;
    }

    // mediation adapter creator: there are no adapters
    public void L4(xa creator) throws RemoteException {
    }

    // initialise: nothing to fetch, so it is over at once; the listener hears on the main thread
    public void W() throws RemoteException {
        if (initListener != null) new Handler(Looper.getMainLooper()).post(initListener);
    }

    // the app id and a callback for the service: there is no service
    public void X8(String appId, IObjectWrapper callback) throws RemoteException {
    }

    public void W5(i configuration) throws RemoteException {
        requestConfiguration = configuration;
    }

    public void A4(boolean muted) throws RemoteException {
        this.muted = muted;
    }
}
