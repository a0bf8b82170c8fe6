// Plain stand-in for the ads SDK's iterator over split pieces.
package b.f.b.a.e.a;

import java.util.Iterator;

public abstract class rl1 implements Iterator<String> {
}
