// Stand-in for the Facebook SDK 3 Graph user (a sign-in service that can't be had here).
package com.facebook.model;

public interface GraphUser {

    String getId();

    Object getProperty(String name);
}
