// Plain stand-in for the ads SDK's OnInitializationCompleteListener.
package b.f.b.a.a.y;

import b.f.b.a.e.a.no2;

public interface c_2 {
    void a(no2 status);
}
