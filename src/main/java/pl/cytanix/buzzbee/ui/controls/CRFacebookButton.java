/*
 * A subclass of the Facebook SDK's LoginButton that adds no behaviour and has only the constructor
 * that layout inflation uses.
 */
package pl.cytanix.buzzbee.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.widget.LoginButton;

/**
 * LoginFragment's Facebook sign-in button, placed from its layout.
 */
public class CRFacebookButton extends LoginButton {

    public CRFacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
