package app.res;

/**
 * Attribute arrays for obtainStyledAttributes; an attribute's index in its array is its index in
 * the TypedArray.
 */
public class StyleableAttrs {
    public static final int[] actionBarLayout = {android.R.attr.layout_gravity};
}
