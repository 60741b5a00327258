// Stand-in for the Facebook SDK 3 session states (a sign-in service that can't be had here).
package com.facebook;

/**
 * Lacks SDK's CREATED, OPENING states.
 */
public enum SessionState {
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED || this == CLOSED_LOGIN_FAILED;
    }
}
