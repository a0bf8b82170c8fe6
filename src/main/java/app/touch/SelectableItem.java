/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package app.touch;

public interface SelectableItem {

}
