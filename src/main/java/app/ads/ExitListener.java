/*
 * ExitDialog calls onExit after dismissing either of its dialog variants.
 */
package app.ads;

/**
 * Told when the user leaves through the exit flow (rate or exit dialog, or neither).
 */
public interface ExitListener {
    void onExit();
}
