// Stand-in for a nullness annotation (Nullable role); marks only, does nothing.
package b.b;

public @interface i0 {
}
