/*
 * A Button subclass that adds no behaviour; its two constructors let it be created in code or
 * inflated from a layout.
 */
package pl.cytanix.buzzbee.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button; JobItemFragment builds its audio buttons on it in code.
 */
public class CRButton extends Button {

    public CRButton(Context context) {
        super(context);
    }

    public CRButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
