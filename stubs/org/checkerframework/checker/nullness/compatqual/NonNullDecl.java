// Stand-in for the Checker Framework NonNullDecl.
package org.checkerframework.checker.nullness.compatqual;

public @interface NonNullDecl {
}
