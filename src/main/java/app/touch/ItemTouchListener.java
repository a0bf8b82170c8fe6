/*
 * Declares no methods; SwipeFadeCallback stores one as its listener field.
 */
package app.touch;

public interface ItemTouchListener {
}
