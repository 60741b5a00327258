// Stand-in for the Facebook SDK 3 Graph response (a sign-in service that can't be had here): the
// app reads nothing from it.
package com.facebook;

/**
 * Has no getError or getGraphObject, unlike the SDK's.
 */
public class Response {

    Response() {
    }
}
