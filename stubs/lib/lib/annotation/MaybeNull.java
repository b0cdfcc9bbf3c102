// Stand-in for a nullness annotation (Nullable role); marks only, does nothing.
package lib.annotation;

public @interface MaybeNull {
}
