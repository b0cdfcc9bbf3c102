// Stand-in for a nullness annotation (NonNull role); marks only, does nothing.
package lib.annotation;

public @interface NeverNull {
}
