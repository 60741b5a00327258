/*
 * Exercises the ApiService calls against the local server the way the app's screens use them.
 * Reply collects a callback's outcome, and await pumps the main looper until onFinish has run.
 * signIn stores the user on App so later calls carry its headers, and job reads one job back from
 * the jobs list. The tests cover login, registration errors, booking, and a full answer-and-submit
 * round that credits points.
 */
package pl.cytanix.buzzbee.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.AppTestCase;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.errors.RegisterError;
import pl.cytanix.buzzbee.api.errors.RegisterErrorBody;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.LoginData;
import pl.cytanix.buzzbee.api.model.RegisterData;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.model.job.Block;
import pl.cytanix.buzzbee.api.model.job.Screen;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.api.service.ApiService;
import pl.cytanix.buzzbee.utils.DataProvider;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ApiServiceTest extends AppTestCase {

    /**
     * Holds whichever of body, response or error the call reported.
     */
    private static class Reply<T> implements ApiListener<T> {
        T body;
        Response response;
        RetrofitError error;
        /**
         * Set only by onFinish; await polls this flag from the test thread.
         */
        boolean finished;

        @Override
        public void onSuccess(T t, Response response) {
            this.body = t;
            this.response = response;
        }

        @Override
        public void onFailure(RetrofitError error) {
            this.error = error;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        Reply<T> await() {
            waitFor("the API's reply", () -> finished);
            return this;
        }
    }

    /**
     * A fresh client per test instance, built after startServer has set the endpoint.
     */
    private final ApiService api = new ApiClient().getApiService();

    private Reply<User> login(String login, String password) {
        Reply<User> reply = new Reply<>();
        // The trailing strings fill the header parameters that loginAction takes.
        api.loginAction(new Doer(new LoginData(login, password, "token")), "15", "Android", "device",
                new ApiCallback<>(reply));
        return reply.await();
    }

    /** Signs in and stores the user as LoginFragment does, so every further call carries its headers. */
    private User signIn() {
        User user = login("anna@example.com", "haslo1234").body;
        App.getInstance().setUser(user);
        return user;
    }

    /** The job at that place from GET /jobs, read as BaseMapActivity reads the list. */
    private Job job(int id, int placeId) {
        Reply<Object> reply = new Reply<>();
        // Longitude comes before latitude in this call.
        api.getJobs(LNG, LAT, "1.0", "false", new ApiCallback<>(reply));
        Gson gson = new Gson();
        // The body arrives untyped, so it goes back to a JSON tree and the "jobs" array is read as
        // Job objects.
        for (Job job : gson.fromJson(gson.toJsonTree(reply.await().body).getAsJsonObject().get("jobs"), Job[].class)) {
            // Matches on both ids, because the same job id can appear at several places.
            if (job.getId() == id && job.getPlace() != null && job.getPlace().getId() == placeId) return job;
        }
        throw new AssertionError("no job " + id + " at place " + placeId);
    }

    @Test
    public void loginWithTheRightPasswordGivesTheUserAndAWrongOneIsRefused() {
        Reply<User> right = login("anna@example.com", "haslo1234");
        assertNull(right.error);
        assertEquals("anna", right.body.getNickname());
        assertNotNull(right.body.getAuth_token());

        Reply<User> wrong = login("anna@example.com", "wrong");
        assertNull(wrong.body);
        // The wrong password is reported through onFailure with HTTP 401, not as a body.
        assertEquals(401, wrong.error.getResponse().getStatus());
    }

    @Test
    public void registrationWithATakenNicknameIsRefusedOnTheNicknameField() {
        Reply<User> reply = new Reply<>();
        api.registerAction(new Doer(new RegisterData("nowa@example.com", "haslo1234", "haslo1234", "anna")), "15", "Android",
                "device", new ApiCallback<>(reply));

        // Read as BaseFragment.showRegisterErrors reads it.
        RegisterErrorBody errors = ((RegisterError) reply.await().error.getBodyAs(RegisterError.class)).getData().getErrors();
        assertNull(reply.body);
        assertFalse(errors.getNickname().isEmpty());
        assertNull(errors.getEmail());
    }

    @Test
    public void aBookedJobShowsAsMarkedInTheJobList() {
        signIn();
        Job job = job(101, 11);
        // The job starts unbooked, so the later assertion shows the booking caused the change.
        assertFalse(job.isMarked());

        Reply<Object> booked = new Reply<>();
        api.bookJob(job.getId(), job.getPlace().getId(), new ApiCallback<>(booked));
        assertNull(booked.await().error);

        Job marked = job(101, 11);
        // Reads the list again, so the flag and timestamp come from the server's state after
        // booking.
        assertTrue(marked.isMarked());
        assertNotNull(marked.getMarked_at());
    }

    @Test
    public void submittingEveryRequiredAnswerCreditsTheJobsPoints() {
        User user = signIn();
        int points = user.getPoints();
        Job job = job(101, 11);
        Integer placeId = job.getPlace().getId();

        Reply<Object> details = new Reply<>();
        api.showJob(job.getId(), placeId, LAT, LNG, "WiFi", "GPS", new ApiCallback<>(details));
        // Screens read as MapFragment reads them, answered on every required block.
        String json = new String(((TypedByteArray) details.await().response.getBody()).getBytes()).replace("\\n", "<br />");
        HashMap<Integer, String> answers = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("details")
                .getAsJsonObject("screens").entrySet()) {
            for (Block block : new Gson().fromJson(entry.getValue(), Screen.class).getBlocks()) {
                // Only blocks that are both required and answerable get an answer, keyed by block
                // id.
                if (block.isRequired() && block.getAnswerable()) answers.put(block.getId(), "odpowiedź");
            }
        }
        // Guards against the loop finding nothing, which would let an empty submit pass trivially.
        assertFalse(answers.isEmpty());

        Reply<Object> started = new Reply<>();
        // The job is started before it is submitted, with the same place and position.
        api.getJob(job.getId(), 1, placeId, LAT, LNG, "WiFi", "GPS", "false", new ApiCallback<>(started));
        assertNull(started.await().error);
        HashMap<String, HashMap<Integer, String>> body = new HashMap<>();
        body.put("answers", answers);
        Reply<Object> submitted = new Reply<>();
        // The answers travel under an "answers" key, as a map from block id to text.
        api.submitJob(job.getId(), placeId, 1, LAT, LNG, "false", body, new ApiCallback<>(submitted));
        assertNull(submitted.await().error);

        // As JobSubmitCallback does: the reply's doer_info updates the stored user.
        DataProvider.getInstance().handleResponseAdditionalInfo(submitted.response);
        // Before the call the stored user's points were the value signIn saw, so the gain must
        // equal exactly the job's points.
        assertEquals(points + job.getPoints(), (int) DataProvider.getInstance().getUser().getPoints());
    }
}
