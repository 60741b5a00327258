// Stand-in for the Facebook SDK 3 Graph request (a sign-in service that can't be had here): the
// "me" request answers with the fields asked for that the session's account has.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;
    private Bundle parameters = new Bundle();

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, where SDK 3 returns a RequestAsyncTask.
     */
    public void executeAsync() {
        // With no open session the callback gets a null user and a Response with no error, where
        // the SDK reports an error in the Response.
        GraphUser user = session != null && session.isOpened() ? me() : null;
        // Like the SDK's, the answer comes later on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(user, new Response()));
    }

    private GraphUser me() {
        Map<String, Object> properties = new HashMap<>();
        for (String field : parameters.getString("fields", "id,name").split(",")) {
            if (session.account.containsKey(field)) {
                properties.put(field, session.account.get(field));
            }
        }
        return new GraphUser() {
            @Override
            public String getId() {
                return (String) properties.get("id");
            }

            @Override
            public Object getProperty(String name) {
                return properties.get(name);
            }
        };
    }
}
