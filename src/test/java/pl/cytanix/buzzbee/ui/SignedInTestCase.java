/*
 * Gives screen tests a signed-in user and a blocking way to call the API. signIn logs in over the
 * real API client before every test and records the user as logged in. reply turns the client's
 * callback style into a return value by waiting until onFinish fires. api hands tests a service to
 * pass into reply.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertNotNull;

import java.util.function.Consumer;

import org.junit.Before;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.AppTestCase;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.LoginData;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.service.ApiService;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screens behind the login: anna signs in through the API and is stored as
 * LoginFragment's saveUserAndRedirect stores her.
 */
public abstract class SignedInTestCase extends AppTestCase {

    @Before
    public void signIn() {
        User anna = reply(callback -> api().loginAction(new Doer(new LoginData("anna@example.com", "haslo1234", "")),
                "15", "Android", "device", callback));
        assertNotNull("anna signs in", anna);
        SharedPreferencesManager.getInstance().setIsLogged(true);
        App.getInstance().setUser(anna);
    }

    protected static ApiService api() {
        // A new ApiClient is built on each call, so no client state carries over between requests.
        return new ApiClient().getApiService();
    }

    /** Makes one API call and gives the body of its reply, or null when it fails. */
    protected static <T> T reply(Consumer<ApiCallback<T>> call) {
        // One-element arrays let the anonymous listener write results that the enclosing method
        // can read, since captured locals must be effectively final.
        Object[] body = new Object[1];
        boolean[] done = new boolean[1];
        call.accept(new ApiCallback<>(new ApiListener<T>() {
            @Override
            public void onSuccess(T t, Response response) {
                body[0] = t;
            }

            @Override
            public void onFailure(RetrofitError error) {
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        }));
        // Blocks until onFinish runs, so the body read below is complete.
        waitFor("the API's reply", () -> done[0]);
        @SuppressWarnings("unchecked")
        T t = (T) body[0];
        return t;
    }
}
