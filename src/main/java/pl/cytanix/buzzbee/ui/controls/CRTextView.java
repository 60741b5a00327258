/*
 * A TextView subclass that adds no behaviour and has only the constructor that layout inflation
 * uses.
 */
package pl.cytanix.buzzbee.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's label, placed from layouts.
 */
public class CRTextView extends TextView {

    public CRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
