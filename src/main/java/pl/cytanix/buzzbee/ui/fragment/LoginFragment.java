/*
 * Drives the login screen: a tap on submit goes through a runtime permission check, then the
 * Saripaar validator, whose success callback fetches a device id asynchronously before calling the
 * login API. The API callback reports back to onSuccess, onFailure and onFinish, and a successful
 * login hands the user to the inherited save-and-redirect step. A Facebook UiLifecycleHelper is
 * created in onCreate and must receive each lifecycle and activity-result call, and the host
 * StartActivity is told which fragment is open.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.Arrays;
import java.util.List;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.BuildConfig;
import pl.cytanix.buzzbee.DeviceUdidListener;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.LoginData;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.service.ConnectionService;
import pl.cytanix.buzzbee.ui.activity.StartActivity;
import pl.cytanix.buzzbee.ui.controls.CRButton;
import pl.cytanix.buzzbee.ui.controls.CRFacebookButton;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.DialogSettings;
import pl.cytanix.buzzbee.utils.GenericToast;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends AuthFragment implements Validator.ValidationListener, ApiListener<User> {

	/**
	 * Key of the custom attribute that carries the user's nickname on the login analytics event.
	 */
	public static final String USER_LOGIN = "UserLogin";

	private static final String TAG = LoginFragment.class.getSimpleName();

	/**
	 * Saripaar reads these annotations when validate runs: the username must be non-empty, and the
	 * password non-empty and at least 8 characters, with failures passed to onValidationFailed.
	 */
	@NotEmpty(messageResId = R.string.required_msg)
	@InjectView(R.id.loginUsername)
	EditText usernameField;

	@NotEmpty(messageResId = R.string.required_msg)
	@Password(messageResId = R.string.password_min_length_msg, min = 8)
	@InjectView(R.id.loginPassword)
	EditText passwordField;

	@InjectView(R.id.loginFBButton)
	CRFacebookButton loginFBButton;

	@InjectView(R.id.reset_link)
	TextView resetLink;

	@InjectView(R.id.login_logo)
	ImageView loginLogo;

	@InjectView(R.id.register_link)
	CRButton registerButton;
	
	/**
	 * Built in onCreateView with this fragment as both the annotated object and the listener, so
	 * validate reports back to onValidationSucceeded or onValidationFailed.
	 */
	private Validator validator;
	private UiLifecycleHelper uiHelper;

	private StartActivity startActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// facebookCallback is inherited and receives session changes; creating the helper here
		// makes it exist before the other lifecycle calls are forwarded to it.
		uiHelper = new UiLifecycleHelper(getActivity(), facebookCallback);
		uiHelper.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_start_login, container, false);

		ButterKnife.inject(this, rootView);

		setLogoVisibility();

		validator = new Validator(this);
		validator.setValidationListener(this);

		resetLink.setPaintFlags(resetLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		hideRegistrationIfNeeded();

		// The cast fails if the host is not a StartActivity; the reference is kept for onResume
		// and onPause.
		startActivity = (StartActivity) getActivity();
		// Marks login as the open fragment while it is shown. onPause resets it to "other" and
		// onResume sets it again, so the calls must stay paired.
		startActivity.setOpenFragment(startActivity.getString(R.string.login_fragment_tag));

		return rootView;
	}

	private void hideRegistrationIfNeeded() {
		// Only the carlsberg build hides registration. In any other build the Facebook button
		// gets its read permissions and this fragment as host, and the register button stays
		// visible.
		switch (BuildConfig.APP) {
			case App.NAME_CARLSBERG:
				hideRegisterButtons();
				break;
			default:
				loginFBButton.setReadPermissions(Arrays.asList(Constants.PUBLIC_PROFILE, Constants.EMAIL));
				loginFBButton.setFragment(this);
				break;
		}
	}

	private void hideRegisterButtons() {
		loginFBButton.setVisibility(View.GONE);
		registerButton.setVisibility(View.GONE);
	}

	private void setLogoVisibility() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only an active session that is already open or closed is passed to onSessionStateChange;
		// with no active session, or one in another state, nothing is called here.
		Session session = Session.getActiveSession();
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState());
		}
		uiHelper.onResume();
		startActivity.setOpenFragment(startActivity.getString(R.string.login_fragment_tag));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook button has this fragment as its host, so its login result arrives here and
		// must be passed on to the helper.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		startActivity.setOpenFragment("other");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@OnClick(R.id.loginSubmit)
	void loginAction() {
		// Permissions are checked first; validation and the request follow only once all three are
		// granted.
		requestPermission();
	}

	private void requestPermission() {
		Dexter.withActivity(getActivity())
				.withPermissions(
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION)
				.withListener(new MultiplePermissionsListener() {
					@Override public void onPermissionsChecked(MultiplePermissionsReport report) {
						// The two checks are independent: all granted leads to validation, and any
						// permanent denial opens the settings dialog. A plain denial with none
						// permanent does nothing, so the user must tap submit again.
						if (report.areAllPermissionsGranted()) {
							validator.validate();
						}

						if (report.isAnyPermissionPermanentlyDenied()) {
							DialogSettings.showSettingsDialog(getActivity());
						}
					}

					@Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
							PermissionToken token) {
						// Continues straight to the system prompt without showing any rationale.
						token.continuePermissionRequest();
					}
				}).onSameThread().check();
	}

	@OnClick(R.id.register_link)
	void showRegisterFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The back stack entry lets Back reverse the replace and show login again, using the last
		// two animations for that pop.
		ft.addToBackStack(null);
		ft.setCustomAnimations(
				R.anim.slide_in_left,
				R.anim.slide_out_right,
				R.anim.slide_in_right,
				R.anim.slide_out_left
		);
		// commitAllowingStateLoss commits even after the activity has saved its state instead of
		// throwing, so the transaction may be absent after a restore.
		ft.replace(R.id.container, new RegisterFragment()).commitAllowingStateLoss();
	}

	@OnClick(R.id.reset_link)
	void showResetPasswordFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(null);
		ft.setCustomAnimations(
				R.anim.slide_in_left,
				R.anim.slide_out_right,
				R.anim.slide_in_right,
				R.anim.slide_out_left
		);
		ft.replace(R.id.container, new PasswordResetFragment()).commitAllowingStateLoss();
	}

	@Override
	public void onValidationSucceeded() {
		// Without a network only a toast appears; no dialog is opened and no request is made.
		if (isNetworkAvailable()) {
			dialogShow();
			// The device id arrives through a listener, so the request is built only then. The
			// fields are read at that moment and both are trimmed, so a password with surrounding
			// spaces is sent without them.
			App.getInstance().getDeviceID(new DeviceUdidListener() {
				@Override public void onDeviceUdidGenerated(String deviceUdid) {
					new ApiClient().getApiService().loginAction(
							new Doer(new LoginData(
									usernameField.getText().toString().trim(),
									passwordField.getText().toString().trim(),
									SharedPreferencesManager.getInstance().getGCMId()
							)),
							App.getInstance().getSystemVersion(),
							App.getInstance().getDeviceName(),
							deviceUdid,
							new ApiCallback<>(LoginFragment.this));
				}
			});
		} else {
			Toast.makeText(getActivity(), R.string.networkNeeded, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// showValidationErrors is inherited and receives the list of failing fields with their
		// messages.
		showValidationErrors(errors);
	}

	@Override
	public void onSuccess(User user, Response response) {
		// A failure to log the analytics event is only logged, so saving the user and redirecting
		// still happen.
		try {
			Answers.getInstance().logLogin(new LoginEvent()
					.putCustomAttribute(USER_LOGIN, user.getNickname()));
		} catch (IllegalStateException e) {
			Log.e(TAG, "onSuccess: ", e);
		}
		saveUserAndRedirect(user);
	}

	@Override
	public void onFailure(RetrofitError error) {

		// The response may arrive after the fragment is detached, when getActivity and getString
		// would fail, so nothing is shown then.
		if (isAdded()){

			if (!ConnectionService.isOnline(error, getActivity())) {
				GenericToast toast = new GenericToast(getActivity());
				toast.showToast(getString(R.string.connection_error), Toast.LENGTH_LONG);
			}
			// The request errors are shown whether or not the offline toast appeared, with
			// passwordField passed to the inherited showRequestErrors.
			showRequestErrors(error, passwordField);
		}

	}

	@Override
	public void onFinish() {
		// Closes the dialog opened in onValidationSucceeded.
		dialogDismiss();
	}
}
