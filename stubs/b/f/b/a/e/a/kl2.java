// Plain stand-in for the ads SDK's AdLoader client.
package b.f.b.a.e.a;

public class kl2 {
}
