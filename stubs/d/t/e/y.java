// Stand-in for androidx.recyclerview.widget.SimpleItemAnimator: the animation hooks a list item animator fills in.
package d.t.e;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class y {
    /** Add, remove, move and change durations in ms. */
    public long c = 120;
    public long d_4 = 120;
    public long e = 250;
    public long f_3 = 250;

    /** a change gets a fresh holder unless the subclass can animate the same one */
    public boolean c(RecyclerView.b0 holder, List<? extends Object> payloads) {
        return false;
    }

    // The stand-in RecyclerView keeps no holder waiting on its animator, so the finish reports
    // have no one to tell.
    public final void d(RecyclerView.b0 holder) {
    }

    public final void e() {
    }

    /** d under the name the dual-list listeners call it by. */
    public final void dispatchFinished(RecyclerView.ViewHolder holder) {
        d((RecyclerView.b0) holder);
    }

    public abstract void f(RecyclerView.b0 holder);

    public abstract void g();

    public abstract boolean h();

    public abstract void j();

    public abstract boolean k(RecyclerView.b0 holder);

    public abstract boolean l(RecyclerView.b0 oldHolder, RecyclerView.b0 newHolder, int fromX, int fromY, int toX, int toY);

    public abstract boolean m(RecyclerView.b0 holder, int fromX, int fromY, int toX, int toY);

    public abstract boolean n(RecyclerView.b0 holder);
}
