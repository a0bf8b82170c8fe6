// Plain stand-in for the ads SDK's AdListener: no ad ever loads, so only the failure methods are ever called.
package app.media.util;

public class c_2 {
    // the ad loaded
    public void D() {
    }

    // loading failed, with the error
    public void t(m error) {
    }

    // the ad was closed
    public void q() {
    }

    // loading failed, with the error code
    public void r(int code) {
    }
}
