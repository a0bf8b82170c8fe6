// Plain stand-in for the ads SDK's Splitter iterator: the pieces of text between separators, empty ones included.
package b.f.b.a.e.a;

public class fm1 extends rl1 {
    private final gm1 strategy;
    private final String text;
    private int start;

    public fm1(gm1 strategy, dm1 splitter, String text) {
        this.strategy = strategy;
        this.text = text;
    }

    @Override
    public boolean hasNext() {
        return start <= text.length();
    }

    @Override
    public String next() {
        int end = start;
        while (end < text.length() && !strategy.a.a(text.charAt(end))) end++;
        String piece = text.substring(start, end);
        start = end + 1;
        return piece;
    }
}
