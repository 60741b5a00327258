// Stand-in for Firebase's instance id result (Firebase is served only on AndroidX): the token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
