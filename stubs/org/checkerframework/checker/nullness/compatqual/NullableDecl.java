// Stand-in for the Checker Framework NullableDecl.
package org.checkerframework.checker.nullness.compatqual;

public @interface NullableDecl {
}
