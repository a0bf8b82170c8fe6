// Stand-in for the Checker Framework EnsuresNonNull.
package org.checkerframework.checker.nullness.qual;

/**
 * Unlike the library annotation, this stub is not kept at run time and is not limited to methods
 * and constructors.
 */
public @interface EnsuresNonNull {
    String[] value();
}
