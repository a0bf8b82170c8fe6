// Plain stand-in for the ads SDK's native ad (UnifiedNativeAd); no ad ever loads, so none is made.
package b.f.b.a.a.v;

public abstract class k {
    // advertiser
    public abstract CharSequence a();

    // call to action
    public abstract CharSequence b();

    // headline
    public abstract CharSequence c();

    // star rating
    public abstract Double d();

    public abstract void destroy();

    // told of each native ad that loads
    public interface a {
        void a(k ad);
    }
}
