// Plain stand-in for the ads SDK's initialisation status: no mediation adapter is there to report.
package b.f.b.a.e.a;

public class no2 {
    public no2(mo2 manager) {
    }
}
