package android.support.annotation;

/**
 * Stand-in for the support library's NonNull marker: a plain annotation with no runtime effect.
 */
public @interface NonNull {
}
