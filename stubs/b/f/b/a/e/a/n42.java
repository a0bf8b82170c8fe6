// Plain stand-in for an ads SDK internal type, only passed around by the code.
package b.f.b.a.e.a;

public class n42 {
}
