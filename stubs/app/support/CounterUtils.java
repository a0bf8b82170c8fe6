// Plain stand-in for the ads SDK's log and future helpers: logs through android.util.Log.
package app.support;

import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CounterUtils {
    private static final String TAG = "Ads";

    public static void logError(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void logWarning(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    // Waits for the result, going on through interrupts and setting the interrupt flag again at the end.
    public static <V> V getUninterruptibly(Future<V> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) Thread.currentThread().interrupt();
        }
    }
}
