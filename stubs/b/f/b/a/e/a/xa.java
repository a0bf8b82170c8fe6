// Plain stand-in for the ads SDK's mediation adapter creator; there are no adapters.
package b.f.b.a.e.a;

public class xa {
}
