// Plain stand-in for the ads SDK's direct executor: runs each task at once on the calling thread.
package b.f.b.a.e.a;

import java.util.concurrent.Executor;

public enum mo1 implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
