/*
 * Shows the user's achievements in an accordion. onCreateView inflates and binds the view, hides
 * the accordion and starts the download behind a progress dialog. onSuccess decodes the raw
 * response body into AchievementsData for BadgesAccordionAdapter and then reveals the accordion.
 * onFailure shows a toast, and onFinish dismisses the dialog. CustomAccordionTogglePolicy opens
 * segment 0 first and swaps between segments 0 and 1 when one of them collapses.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import pl.galnotor.roboaccordion.RoboAccordionTogglePolicy;
import pl.galnotor.roboaccordion.RoboAccordionView;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.BadgesAccordionAdapter;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.AchievementsData;
import pl.cytanix.buzzbee.api.model.Experience;
import pl.cytanix.buzzbee.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class BadgesAccordionFragment extends BaseFragment implements ApiListener {

    public static final String TAG = BadgesAccordionFragment.class.getSimpleName();

    private static final String EXPERIENCES = "experiences";

    @InjectView(R.id.accordion)
    RoboAccordionView accordionView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badges_accordion, container, false);
        ButterKnife.inject(this, view);

        // The accordion stays hidden until onSuccess has an adapter for it, so the empty accordion
        // is never shown.
        accordionView.setVisibility(View.INVISIBLE);
        accordionView.setAnimDuration(300);
        accordionView.setTogglePolicy(new CustomAccordionTogglePolicy());

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Called from onCreateView, so every recreation of the view sends a new request.
        getAchievementsData();

        return view;
    }

    private void getAchievementsData() {
        progressDialogShow(getString(R.string.rank_downloading));

        ApiClient apiClient = new ApiClient();
        apiClient.getApiService().getAchievements(new ApiCallback<>(this));
    }

    @Override
    public void onSuccess(Object o, Response response) {
        try {
            // The response can arrive after the fragment has been detached. With no activity the
            // result is dropped.
            if(getActivity() != null) {
                // Reads the raw body instead of the converted object, assuming the body is a
                // TypedByteArray.
                String json = new String(((TypedByteArray) response.getBody()).getBytes());

                // A JsonParseException from this step jumps to the catch below, skipping the
                // adapter, so the accordion stays hidden and a toast is shown.
                parseDateInExperiences(json);

                accordionView.setAccordionAdapter(new BadgesAccordionAdapter(getActivity(),
                        new Gson().fromJson(json, AchievementsData.class)));
                accordionView.setVisibility(View.VISIBLE);
            }
        } catch (JsonParseException ex) {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.general_server_down), Toast.LENGTH_LONG).show();
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private void parseDateInExperiences(String json) {
        JsonElement jElement = new JsonParser().parse(json);
        // Gson returns null for a null element, so a missing "experiences" key does not throw
        // here.
        JsonElement expElement = jElement.getAsJsonObject().get(EXPERIENCES);

        Type expType = new TypeToken<List<Experience>>(){}.getType();
        Utils.gson().fromJson(expElement, expType);

    }

    @Override
    public void onFailure(RetrofitError error) {
        Log.e(TAG, error.getMessage());
        if (getActivity() != null)
            Toast.makeText(getActivity(), R.string.connection_problem, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
        dialogDismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing and clearing the dialog on pause means a later onFinish calling dialogDismiss
        // does nothing.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = null;
    }

    private class CustomAccordionTogglePolicy implements RoboAccordionTogglePolicy {

        @Override
        public int getFirstSegmentToExpandIndex() {
            return 0;
        }

        /**
         * Collapsing segment 0 expands 1, and collapsing 1 expands 0. Any other index returns -1.
         */
        public int getNextSegmentToExpandIndex(int collapsingSegmentIndex) {
            switch (collapsingSegmentIndex) {
                case 0:
                    return 1;
                case 1:
                    return 0;
                default:
                    return -1;
            }
        }
    }
}
