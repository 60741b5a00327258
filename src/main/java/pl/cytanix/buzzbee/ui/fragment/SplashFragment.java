/*
 * Splash screen that routes the user once AppPresets notifies it. onCreateView shows a progress
 * container for logged-in users, registers this fragment as an observer and calls updateIfNeeded.
 * On notification, a logged-out user sees the background fade out and then LoginFragment. A
 * logged-in user is reported to Answers, a message download is started, and the activity is
 * replaced by the profile form or the map. The observer is removed after the first notification,
 * so routing happens once per registration.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.BuildConfig;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.models.Message;
import pl.cytanix.buzzbee.ui.activity.MapActivity;
import pl.cytanix.buzzbee.ui.activity.ProfileInfoActivity;
import pl.cytanix.buzzbee.utils.AppPresets;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.DataProvider;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;
import pl.cytanix.buzzbee.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SplashFragment extends BaseFragment implements Observer, ApiListener {
    private static final String TAG = SplashFragment.class.getSimpleName();

    @InjectView(R.id.splash_background)
    View splashBackground;

    @InjectView(R.id.splash_progress_container)
    LinearLayout progressContainer;

    @InjectView(R.id.splash_logo)
    ImageView splashLogo;

    Animation animFadeOut;
    /**
     * Re-checks login when the fade ends, because the state may have changed while the animation
     * ran.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isUserLogged()) {
                onUserLoggedInAction();
            } else {
                loadLoginFragment();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        ButterKnife.inject(this, rootView);

        if (isUserLogged()) {
            // Logged-in users get the progress container instead of the background, which is only
            // faded for the logged-out path.
            setLoadingSplash();
        }
        init();
        return rootView;
    }

    private void setLoadingSplash() {
        progressContainer.setVisibility(View.VISIBLE);
        splashBackground.setVisibility(View.INVISIBLE);
    }

    private void fadeBackground() {
        Activity activity = getActivity();
        // Without an attached activity no animation is started, so the listener never fires and
        // nothing navigates.
        if (activity != null) {
            animFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            animFadeOut.setAnimationListener(animationListener);
            splashBackground.startAnimation(animFadeOut);
        }
    }

    private void init() {
        final AppPresets ap = AppPresets.getInstance();
        ap.addObserver(this);
        // The registration must happen before updateIfNeeded, or a notification sent during that
        // call would be missed.
        ap.updateIfNeeded();
    }

    @Override
    public void update(Observable observable, Object o) {
        Log.d(TAG, "Notified by AppPresets");

        if (!isUserLogged()) {
            fadeBackground();
        } else {
            onUserLoggedInAction();
        }

        // Removing the observer stops later AppPresets notifications from starting navigation a
        // second time.
        observable.deleteObserver(this);

    }

    private boolean isUserLogged() {
        // Both the stored flag and an in-memory user are required. onUserLoggedInAction
        // dereferences getUser() and depends on that non-null check.
        return SharedPreferencesManager.getInstance().isLogged() && DataProvider.getInstance().getUser() != null;
    }

    private void redirectToMap() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        startActivity(intent);
        // Finishing the host activity keeps the splash out of the back navigation.
        getActivity().finish();
    }

    private void loadLoginFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // commitAllowingStateLoss lets the replace run even if the fade ends after state was
        // saved. The back stack entry lets back undo the replace.
        ft.addToBackStack(null);
        ft.replace(R.id.container, new LoginFragment()).commitAllowingStateLoss();
    }

    private void getMessages() {
        // The download is not awaited; the activity is finished right after it starts. onSuccess
        // therefore stores the result in App and touches no views.
        new ApiClient().getApiService().getMessages(new ApiCallback(this));
    }

    @Override
    public void onSuccess(Object data, Response response) {
        String json = new String(((TypedByteArray) response.getBody()).getBytes());
        JsonParser parser = new JsonParser();
        JsonElement rawJson = parser.parse(json);
        JsonElement messagesArray = rawJson.getAsJsonObject().get(Constants.MESSAGES);
        // The trailing Z is read as UTC, whatever the device's time zone.
        Gson gson = Utils.gson();
        ArrayList<Message> messageList = gson.fromJson(messagesArray, new TypeToken<ArrayList<Message>>() {
        }.getType());
        // Storing the list on the App instance keeps it available to later screens after this
        // fragment is gone.
        App.getInstance().setMessageList(messageList);
    }

    @Override
    public void onFailure(RetrofitError error) {
        Log.e(TAG, "onFailure: ", error);
    }

    @Override
    public void onFinish() {

    }

    private void onUserLoggedInAction() {
        try {
            postUserAlreadyLoggedToAnswers();
        } catch (IllegalStateException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        getMessages();

        // Missing demographic data sends the user to the profile form, except when BuildConfig.APP
        // equals that App constant.
        if (DataProvider.getInstance().getUser().anyDemographicInfoMissing() && !BuildConfig.APP.equals(App.NAME_CARLSBERG)) {
            redirectToProfileInfoForm();
        } else {
            redirectToMap();
        }
    }

    private void redirectToProfileInfoForm() {
        Intent intent = new Intent(getActivity(), ProfileInfoActivity.class);
        // Passes MapActivity's class name under EXTRA_NEXT_ACTIVITY for the profile form to
        // receive.
        intent.putExtra(ProfileInfoActivity.EXTRA_NEXT_ACTIVITY, MapActivity.class.getName());

        startActivity(intent);
        getActivity().finish();
    }

    private void postUserAlreadyLoggedToAnswers() {
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("loginAction")
                .putSuccess(true)
                .putCustomAttribute("UserLogin-AlreadyLogged", DataProvider.getInstance().getUser().getNickname()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the injector's reset, which nulls the three bound view fields.
        ButterKnife.reset(this);
    }
}
