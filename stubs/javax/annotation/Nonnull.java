// Stand-in for JSR-305 javax.annotation.Nonnull.
package javax.annotation;

/**
 * This annotation has no when() element and no runtime retention, unlike JSR-305's.
 */
public @interface Nonnull {
}
