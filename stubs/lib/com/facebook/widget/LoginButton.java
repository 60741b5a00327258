// Stand-in for the Facebook SDK 3 login button (a sign-in service that can't be had here): a tap
// opens a new active session for the read permissions set, or closes an open one.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions = Collections.emptyList();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    // The SDK starts its login screen from this fragment; the stand-in signs in without one.
    public void setFragment(Fragment fragment) {
    }

    @Override
    public boolean performClick() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.closeAndClearTokenInformation();
        } else {
            Session.openActiveSession(readPermissions);
        }
        return super.performClick();
    }
}
