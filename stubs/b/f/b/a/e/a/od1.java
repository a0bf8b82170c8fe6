// Plain stand-in for an ads SDK internal ad configuration: I says whether package exclusion applies.
package b.f.b.a.e.a;

public class od1 {
    public boolean I;
}
