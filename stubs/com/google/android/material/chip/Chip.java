// Stand-in for Material's Chip: a check box whose chip background drawable is chipDrawable.
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

public class Chip extends CheckBox {
    /** The chip background; null when none is set. */
    public Drawable chipDrawable;

    public Chip(Context context) {
        super(context);
    }
}
