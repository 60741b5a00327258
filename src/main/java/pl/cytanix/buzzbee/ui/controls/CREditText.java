/*
 * An EditText subclass that adds no behaviour and has only the constructor that layout inflation
 * uses.
 */
package pl.cytanix.buzzbee.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, placed from layouts.
 */
public class CREditText extends EditText {

    public CREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
