package android.support.annotation;

/**
 * Stand-in for the support library's Nullable marker: a plain annotation with no runtime effect.
 */
public @interface Nullable {
}
