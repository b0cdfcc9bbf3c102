// Stand-in for a nullness annotation (NonNull role); marks only, does nothing.
package b.b;

public @interface h0 {
}
