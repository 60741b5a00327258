/*
 * Provides the three sections of a profile accordion (account, completed tasks and wallet), builds
 * each header and content view from a layout and fills it from the current user. Views reach
 * fields through ButterKnife injection and findViewById. Two Saripaar validators read the
 * annotated fields to check the password-change and PayPal payout forms. When a form passes, a
 * request is sent through ApiClient, and its callback shows messages and dismisses the shared
 * progress dialog; after a payout it also reloads the profile fragment and offers a rate dialog.
 * The adapter observes DataProvider for user changes and registers the list adapters it creates,
 * and close() removes those registrations.
 */
package pl.cytanix.buzzbee.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import pl.galnotor.roboaccordion.RoboAccordionAdapter;
import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.service.ConnectionService;
import pl.cytanix.buzzbee.models.Friend;
import pl.cytanix.buzzbee.ui.fragment.ProfileAccordionFragment;
import pl.cytanix.buzzbee.utils.AppPresets;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.DataProvider;
import pl.cytanix.buzzbee.utils.GenericToast;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Adapter is responsible for all profile accordion views.
 * There's also click events triggering payout request, that's why
 * presenter layer code is included here.
 */
public class ProfileAccordionAdapter implements RoboAccordionAdapter,
		Observer, ApiListener {

	/**
	 * Tag for the log lines written while checking payout obstacles and refreshing user views.
	 */
	private static String TAG = ProfileAccordionAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private Context context;
	private User user;
	/**
	 * Rebound by every ButterKnife.inject call on this object, so it points at the header text of
	 * whichever view was injected last, or null if that view has none.
	 */
	@InjectView(R.id.header_text)
	@Optional
	TextView accordionHeader;
	@InjectView(R.id.header_icon)
	@Optional
	ImageView icon;
	/**
	 * Assigned by hand in setupProfileView rather than injected; passwordChangeValidator reads
	 * these annotations, requiring a non-empty value of at least MINIMAL_PASSWORD_LENGHT
	 * characters.
	 */
	@NotEmpty(messageResId = R.string.required_msg)
	@Password(min = MINIMAL_PASSWORD_LENGHT, messageResId = R.string.password_min_length_msg)
	TextView newPassword;
	@NotEmpty(messageResId = R.string.required_msg)
	TextView currentPassword;
	@ConfirmPassword(messageResId = R.string.password_repeat_msg)
	@NotEmpty(messageResId = R.string.required_msg)
	TextView confirmNewPassword;
	/**
	 * Built with this adapter as the object whose annotated fields it checks; its listener is
	 * attached in the constructor.
	 */
	private Validator passwordChangeValidator = new Validator(this);
	private LinearLayout changePasswordLayout;
	private static final int MINIMAL_PASSWORD_LENGHT = 8;
	/**
	 * Needed for its support fragment manager when a successful payout replaces the profile
	 * fragment.
	 */
	FragmentActivity activity;
	/**
	 * Shared by all instances and pre-filled by the static block.
	 */
	private static List<Friend> friendsList = new ArrayList<>(10);
	/**
	 * Captured when the wallet header (position 2) is built, so that later user updates can
	 * rewrite the balance shown in it.
	 */
	TextView walletHeaderText;
	/**
	 * Read once at construction; a value of 0 or less turns off the minimum-balance check in
	 * getWithdrawalProblem.
	 */
	private double minimalPayout;
	ListView taskDoneList;
	private TaskDoneListAdapter tasksDoneAdapter;
	private WalletListAdapter walletListAdapter;
	TextView profileRankName;
	TextView profileRankText;
	private DataProvider dataProvider;

	/**
	 * Appended to both the market URI base and the web details prefix to address the same store
	 * listing.
	 */
	public static final String PLAY_APP_ID = "pl.cytanix.buzzbee.beta";
	public static final String HTTP_PLAY_STORE_DETAILS_ID = "http://play.google.com/store/apps/details?id=";
	/**
	 * Replaced each time progressDialogShow runs and dismissed from the onFinish of the PayPal and
	 * password-change API listeners.
	 */
	private ProgressDialog mDialog;

	/**
	 * Checked by payPalValidator as a non-empty email; the text is trimmed before it is sent with
	 * the payout request.
	 */
	@InjectView(R.id.paypalUsername)
	@Optional
	@Email(messageResId = R.string.email_msg)
	@NotEmpty(messageResId = R.string.required_msg)
	EditText login;

	@InjectView(R.id.paypalPassword)
	@Optional
	@NotEmpty(messageResId = R.string.required_msg)
	EditText password;

	/**
	 * The withdrawal form container; it is hidden on cancel and after a successful payout.
	 */
	@InjectView(R.id.withdrawalContainer)
	@Optional
	View payPalView;

	/**
	 * Validates the PayPal login and password fields; a successful check leads to the payout
	 * request.
	 */
	private Validator payPalValidator;

	static {
		// Fills the list with ten entries of empty strings, once per class load, since the list
		// starts empty.
		if(friendsList.isEmpty()) {
			for (int i = 0; i < 10; i++) {
				friendsList.add(new Friend("", ""));
			}
		}
	}

	/**
	 * Registers this adapter as a user observer with DataProvider, so close() must run to drop
	 * that registration.
	 */
	public ProfileAccordionAdapter(FragmentActivity activity) {
		passwordChangeValidator.setValidationListener(new PasswordChangeValidationListener());
		payPalValidator = new Validator(this);
		payPalValidator.setValidationListener(new PayPalValidationListener());
		inflater = LayoutInflater.from(activity);
		context = activity;
		this.activity = activity;
		user = App.getInstance().getCurrentUser();
		minimalPayout = AppPresets.getInstance().minimalPayout;
		dataProvider = DataProvider.getInstance();
		dataProvider.addUserObserver(this);
	}

	/**
	 * Does nothing when context is null; otherwise the positive button opens the store listing and
	 * the negative button only dismisses.
	 */
	@SuppressLint("InlinedApi")
	public static void showRateDialog(final Context context) {

		if(context != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setMessage(R.string.rate_dialog_message)
					.setPositiveButton(R.string.rate_dialog_positive, getGoToPlayStore(context))
					.setNegativeButton(R.string.rate_dialog_negative, (dialog, which) -> dialog.dismiss());

			AlertDialog alert = builder.create();
			alert.show();

		}

	}

	/**
	 * Listener opening the app's Play Store page.
	 * @param context
	 *            The {@link android.content.Context}
	 * @return An anonymous {@link android.content.DialogInterface.OnClickListener} instance to
	 * be used as listener.
	 */
	private static DialogInterface.OnClickListener getGoToPlayStore(final Context context) {
		// Tries the store app first and falls back to the browser when no activity can handle the
		// market URI.
		return (dialog, which) -> {
			try {
				goToPlayStoreWithApp(context);
			} catch (ActivityNotFoundException e) {
				goToPlayStoreWithBrowser(context);
			}
		};
	}

	/* Go to play store application for user to rate the app. */
	private static void goToPlayStoreWithApp(Context context) throws ActivityNotFoundException {
		Intent goToMarketIntent;
		Uri uri = Uri.parse(Constants.MARKET_URI_BASE + PLAY_APP_ID);
		goToMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY keeps the store activity out of the back stack once the user leaves it; the
		// document or clear-when-reset flag is chosen per platform level.
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
		} else {
			flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
		}
		goToMarketIntent.addFlags(flags);
		context.startActivity(goToMarketIntent);
	}

	/* Go to play store web page to rate the app */
	private static void goToPlayStoreWithBrowser(Context context) {
		Intent goToPlayStoreIntent;
		// Plain web URL, which a browser can open when the market scheme has no handler.
		goToPlayStoreIntent= new Intent(Intent.ACTION_VIEW, Uri.parse(HTTP_PLAY_STORE_DETAILS_ID + PLAY_APP_ID));
		context.startActivity(goToPlayStoreIntent);

	}


	/**
	 * Confirm payment alert OK button. It will trigger payment request,
	 * along with form validation.
	 */
	@OnClick(R.id.withdrawalSubmitButton)
	@Optional
	void withdrawSubmitClick() {

		// Validation runs only after the user confirms the dialog, and its result goes to
		// PayPalValidationListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.payment_dialog_title)
				.setMessage(R.string.payment_dialog_message)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> payPalValidator.validate())
				.setNegativeButton(android.R.string.no,(dialog, which) -> dialog.dismiss());

				AlertDialog alert = builder.create();
				alert.show();
	}

	/**
	 * Hide pay pal view on cancel click.
	 */
	@OnClick(R.id.withdrawalCancelButton)
	@Optional
	void withdrawCancelClick() {
		// payPalView is whatever the last injection bound, so this hides the container from the
		// most recently injected view that had one.
		payPalView.setVisibility(View.GONE);
	}

	/**
	 * Starts the payout request when validation passes. Its own ApiListener methods only report a
	 * connection error.
	 */
	private class PayPalValidationListener implements Validator.ValidationListener, ApiListener {

		@Override
		public void onValidationSucceeded() {

			// The dialog cannot be cancelled, and PayPalApiListener.onFinish dismisses it.
			progressDialogShow(context.getResources().getString(R.string.pay_pal_start));
			// Only the login is trimmed; the password is sent exactly as typed.
			new ApiClient().getApiService().payPalPayoutAction(login.getText().toString().trim(),
					password.getText().toString(),new ApiCallback<>(new PayPalApiListener()));
		}

		@Override
		public void onValidationFailed(List<ValidationError> errors) {
			proceedValidationError(errors);
		}

		@Override
		public void onSuccess(Object o, Response response) {
		}

		@Override
		public void onFailure(RetrofitError error) {
			// The connection-error toast is shown only when the failure is judged to be caused by
			// being offline.
			if(!ConnectionService.isOnline(error,context)){
				GenericToast toast = new GenericToast(context);
				toast.showToast(context.getString(R.string.connection_error), Toast.LENGTH_LONG);
			}
		}


		@Override
		public void onFinish() {

		}
	}

	/**
	 * Handles the payout response: it shows the server message, refreshes wallet data and rebuilds
	 * the profile screen.
	 */
	private class PayPalApiListener implements ApiListener {
		@Override
		public void onSuccess(Object o, Response response) {
			// Reads the message string under Constants.MESSAGE from the JSON body and hides the
			// withdrawal form.
			proceedPayPalMessages(response, Constants.MESSAGE, true);
			// Notifies wallet observers, including any WalletListAdapter registered here, before
			// the fragment is replaced.
			DataProvider.getInstance().onWalletOperationsChange();
			DataProvider.getInstance().handleResponseAdditionalInfo(response);
			// reload the Profile accordion
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			// Replaces the fragment so every section is rebuilt from fresh data; the commit allows
			// state loss because the callback can arrive after the activity has saved its state.
			transaction.replace(R.id.container, new ProfileAccordionFragment());
			transaction.commitAllowingStateLoss();
			ProfileAccordionAdapter.showRateDialog(context);
		}

		@Override
		public void onFailure(RetrofitError error) {
			if(!ConnectionService.isOnline(error,context)){
				GenericToast toast = new GenericToast(context);
				toast.showToast(context.getString(R.string.connection_error), Toast.LENGTH_LONG);
			}else {
				// For online failures the error is logged to Crashlytics, and the server's error
				// text under Constants.ERROR is shown from the error response body.
				Fabric.with(context, new Crashlytics());
				Crashlytics.log(error.getLocalizedMessage());
				proceedPayPalMessages(error.getResponse(), Constants.ERROR, false);
			}

		}

		@Override
		public void onFinish() {
			// Runs after either outcome, so the progress dialog closes on both success and
			// failure.
			dialogDismiss();
		}

		/**
		 * Decodes the raw body bytes with the platform default charset, parses them as a JSON
		 * object and shows the string stored under jsonElementName as a long toast.
		 */
		private void proceedPayPalMessages(final Response response, final String jsonElementName, final boolean isSuccess) {
			String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(stringJson);
			JsonElement element = jsonElement.getAsJsonObject().get(jsonElementName);

			Toast.makeText(context, element.getAsString(), Toast.LENGTH_LONG).show();
			if (isSuccess) {
				// Only a successful payout closes the form; on error it stays open for correction.
				payPalView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Unregisters this adapter and any list adapters it created; each list adapter is null until
	 * its content view has been built.
	 */
	public void close() {
		dataProvider.removeUserObserver(this);
		if(tasksDoneAdapter != null) {
			dataProvider.removeRealizationsObserver(tasksDoneAdapter);
		}
		if(walletListAdapter != null) {
			dataProvider.removeWalletOperationsObserver(walletListAdapter);
		}
	}

	@Override
	public int getSegmentCount() {
		// Positions 0, 1 and 2 map to account, tasks done and wallet in both getHeaderView and
		// getContentView.
		return 3;
	}

	@SuppressLint({ "SetTextI18n", "InflateParams" })
	@Override
	public View getHeaderView(int position) {
		View view = inflater.inflate(R.layout.accordion_header, null);
		// Injection rebinds all optional fields, including login, password and payPalView, which
		// become null here because header layouts are injected, so the order in which headers and
		// content are built decides what those fields point at.
		ButterKnife.inject(this, view);

		// Styles the generic header; case 0 swaps in the top layout and re-finds its text view, so
		// only the size is reapplied there and the color set here does not carry over.
		accordionHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		accordionHeader.setTextColor(context.getResources().getColor(R.color.white));
		switch (position) {
		case 0:
			view = inflater.inflate(R.layout.accordion_header_top, null);
			accordionHeader = (TextView) view.findViewById(R.id.header_text);
			accordionHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
			accordionHeader.setText(R.string.accordion_header_account);
			view.setBackgroundResource(R.color.light_gray);
			break;
		case 1:
			view.setBackgroundResource(R.color.accordion_background_light);
			accordionHeader.setText(R.string.accordion_header_tasks_done);
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_settings));
			break;
		case 2:
			// Keeps a reference so updateUserRelatedViews can change the balance text later.
			walletHeaderText = accordionHeader;
			view.setBackgroundResource(R.color.accordion_background_dark);
			// With a formatted balance of, say, "12.50", the header reads the wallet label
			// followed by " (12.50)"; without a user or balance it ends with " ()".
			if(user!=null && user.getBalanceFormatted()!=null)
			accordionHeader.setText(context.getResources().getString(
							R.string.accordion_header_wallet) +" ("+user.getBalanceFormatted()
							+")");
			else
				accordionHeader.setText(context.getResources().getString(
						R.string.accordion_header_wallet)+" ()");
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_wallet_orange));
			break;
		}

		return view;
	}

	@Override
	public View getContentView(int position) {
		// Any position other than 0 to 2 yields null.
		View view = null;
		switch (position) {
		case 0:
			view = getProfileView();
			break;
		case 1:
			view = getCompletedTasksView();
			break;
		case 2:
			view = getWalletView();
			break;
		}
		return view;
	}

	private View getWalletView() {
		View view = inflater.inflate(R.layout.accordion_wallet, null);
		// Binds the withdrawal form fields and buttons from this view, which the PayPal validator
		// and the click handlers then use.
		ButterKnife.inject(this, view);
		setupWalletView(view);
		return view;
	}

	private void setupWalletView(View view) {
		TextView problemText = (TextView) view
				.findViewById(R.id.withdrawalProblemText);
		Button withdrawBtn = (Button) view.findViewById(R.id.withdrawButton);
		// A null result means nothing blocks a withdrawal, so the withdraw button is shown with
		// the "enough money" text; otherwise the reason is shown and the button hidden.
		String problem = getWithdrawalProblem();
		if (problem == null) {
			problemText.setText(R.string.enough_money);
			problemText.setVisibility(View.VISIBLE);
			withdrawBtn.setVisibility(View.VISIBLE);
		} else {
			problemText.setText(problem);
			problemText.setVisibility(View.VISIBLE);
			withdrawBtn.setVisibility(View.GONE);
		}

		ListView walletList = (ListView) view.findViewById(R.id.walletList);
		try {
			// If this step fails, the stack trace is printed and the list is left without an
			// adapter; walletListAdapter is then not registered.
			walletListAdapter = new WalletListAdapter(context, R.layout.wallet_list_item, dataProvider.getWalletOperations());
			dataProvider.addWalletOperationsObserver(walletListAdapter);
			walletList.setAdapter(walletListAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final View wContainer = view.findViewById(R.id.withdrawalContainer);
		// The button reveals the withdrawal form captured from this same view.
		withdrawBtn.setOnClickListener((l) -> wContainer.setVisibility(View.VISIBLE));
	}

	@NonNull
	private View getCompletedTasksView() {
		View view = inflater.inflate(R.layout.accordion_tasks_done, null);
		ButterKnife.inject(this, view);
		setupCompletedTasksView(view);
		return view;
	}

	private void setupCompletedTasksView(View view) {
		// The watermark is always hidden, whether or not the list is empty.
		view.findViewById(R.id.task_done_watermark)
				.setVisibility(View.GONE);
		try {
			// The adapter is registered as a realizations observer so the list follows later data
			// changes; close() removes it.
			tasksDoneAdapter = new TaskDoneListAdapter(context, R.layout.task_done_list_item, dataProvider.getRealizations());
			dataProvider.addRealizationsObserver(tasksDoneAdapter);
			taskDoneList = (ListView) view.findViewById(R.id.task_done_list);
			taskDoneList.setAdapter(tasksDoneAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@NonNull
	private View getProfileView() {
		View view = inflater.inflate(R.layout.accordion_profile, null);
		ButterKnife.inject(this, view);
		setupProfileView(view);
		return view;
	}

	private void setupProfileView(View view) {
		if (user != null) {
			// The status views are captured only when a user exists, which checkStatusNote depends
			// on.
			statusLayout = (LinearLayout) view
					.findViewById(R.id.statusLayout);
			status = (TextView) view
					.findViewById(R.id.profile_status);
			checkStatusNote();
			TextView name = (TextView) view.findViewById(R.id.profile_name);
			name.setText(user.getNickname());
			TextView email = (TextView) view.findViewById(R.id.profile_email);
			email.setText(user.getEmail());
		}
		// The password fields are bound even without a user, because the validator and API
		// listeners read them.
		currentPassword = (TextView) view.findViewById(R.id.currentPassword);
		newPassword = (TextView) view.findViewById(R.id.newPassword);
		confirmNewPassword = (TextView) view
				.findViewById(R.id.confirmNewPassword);
		Button changePasswordButton = (Button) view
				.findViewById(R.id.profileChangePasswordButton);
		Button submitChangePassword = (Button) view
				.findViewById(R.id.changePasswordSubmitButton);
		Button cancelChangePassword = (Button) view
				.findViewById(R.id.changePasswordCancelButton);

		changePasswordLayout = (LinearLayout) view
				.findViewById(R.id.changePasswordlContainer);

		submitChangePassword
				.setOnClickListener((buttonView) -> changePassword());


		changePasswordButton.setOnClickListener((click) -> changePasswordLayout.setVisibility(View.VISIBLE));
		cancelChangePassword.setOnClickListener((click) -> changePasswordLayout.setVisibility(View.GONE));
	}

	private void changePassword() {
		// Catches a value that reaches the length only through surrounding spaces: "abc" plus five
		// spaces has length 8 but trims to 3, so it gets the length error without running the
		// validator.
		if (newPassword.length() >= MINIMAL_PASSWORD_LENGHT
				&& newPassword.getText().toString().trim().length() < MINIMAL_PASSWORD_LENGHT) {
			newPassword.setError(context.getResources().getString(R.string.password_min_length_msg));
		} else {
			passwordChangeValidator.validate();
		}
		
	}
	
	private String formatUserRank() {
		// A missing ranking is shown as "0".
		return (user.getRanking() == null ? "0" : user.getRanking().toString());
	}

	private void setUserGrade(TextView rankName) {
		// A click listener for the grade description is attached only when a grade exists;
		// otherwise "-" is shown.
		if (user.getGrade() != null){
			rankName.setText(user.getGrade().getName());
			rankName.setOnClickListener((view) -> showGradeAlerDialog());
		}
		else {
			rankName.setText("-");
		}

	}

	private void showGradeAlerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Reads the grade again from the current user when the dialog opens.
		builder.setTitle(user.getGrade().getName());
		builder.setMessage(user.getGrade().getDescription())
			   .setPositiveButton(R.string.close, (dialog, id) -> dialog.dismiss());
				
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Null until setupProfileView runs with a user present.
	 */
	private LinearLayout statusLayout;
	private TextView status;
	
	private void checkStatusNote(){
		// The status row is shown only when both views exist and the user has a note, and it is
		// hidden when the layout exists but there is no note.
		if (statusLayout != null && status != null && user.getStatusNote() != null){
			statusLayout.setVisibility(View.VISIBLE);
			status.setText(user.getStatusNote());
		} else if (statusLayout != null) {
			statusLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks in this order: banned, then a null or zero balance, then below the minimum. For
	 * example, a balance of 5 with minimalPayout 10 gives not_enough_money, and with minimalPayout
	 * 0 it gives null. Without a user the result is null.
	 */
	public String getWithdrawalProblem() {
		String problem = null;
		if (user != null) {
			Log.i(TAG, "Checking payout obstacles... Balance: "
					+ user.getBalance() + ", minimal-payout: " + minimalPayout);
			if (user.isBanned())
				problem = context.getString(R.string.acc_blocked);
			else if ((user.getBalance() == null)
					|| (user.getBalance().doubleValue() == 0))
				problem = context.getString(R.string.no_money);
			else if (minimalPayout > 0
					&& user.getBalance() < minimalPayout)
				problem = context.getString(R.string.not_enough_money);
		}
		return problem;
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only notifications whose argument's string form is "user" trigger a refresh.
		if(arg.toString().equals("user")) {
			updateUserRelatedViews();
		}
	}

	/**
	 * Each view is refreshed only if it was built, from the user DataProvider holds now, which is
	 * non-null when it notifies.
	 */
	private void updateUserRelatedViews() {
		Log.i(TAG, "Updating user-related views...");
		// Re-reads the user from App before refreshing, so every view uses the latest object.
		user = App.getInstance().getCurrentUser();
		checkStatusNote();

		// Each view is refreshed only if it has been assigned; a view that was never built is
		// skipped.
		if (profilePointsText != null) {
			profilePointsText.setText(user.getPoints().toString());
		}
		if (profileRankName != null) {
			setUserGrade(profileRankName);
		}
		if (profileRankText != null) {
			profileRankText.setText(formatUserRank());
		}
		if (walletHeaderText != null) {
			// Uses the same label-plus-parentheses format as the wallet header built in
			// getHeaderView.
			walletHeaderText.setText(context.getResources().getString(R.string.accordion_header_wallet) +" ("+user.getBalanceFormatted()+")");
		}
	}

	private TextView profilePointsText;

	private void progressDialogShow(String message) {
		// A new dialog is created on each call, and mDialog then refers only to the newest one.
		mDialog = new ProgressDialog(context);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(false);
		mDialog.setMessage(message);
		mDialog.show();
	}

	private void dialogDismiss() {
		// Safe to call when no dialog was shown or it has already closed.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	private void proceedValidationError(List<ValidationError> errors) {
		// Each failing EditText requests focus in turn, so the last one in the list ends up
		// focused with its inline error; errors on other view types are shown as toasts.
		for (ValidationError error : errors) {
			if (error.getView() instanceof EditText) {
				error.getView().requestFocus();
				((EditText) error.getView()).setError(error.getCollatedErrorMessage(context));
			} else {
				Toast.makeText(context, error.getCollatedErrorMessage(context), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The adapter's own callback does nothing on success or finish, and on failure it shows a
	 * toast only when offline, checking connectivity without the error.
	 */
	@Override
	public void onSuccess(Object result, Response response) {
	}

	@Override
	public void onFailure(RetrofitError error) {
		if(!ConnectionService.isOnline(null,context)){
			GenericToast toast = new GenericToast(context);
			toast.showToast(context.getString(R.string.connection_error), Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onFinish() {
	}

	/**
	 * Handles the password-change response: success hides and clears the form, and failure puts
	 * the server message on the current-password field.
	 */
	private class PasswordChangeApiListener implements ApiListener {
		@Override
		public void onSuccess(Object result, Response response) {
			// All three fields are cleared so the old values do not stay in the hidden form.
			changePasswordLayout.setVisibility(View.GONE);
			Toast.makeText(context,
					context.getString(R.string.password_changed_msg),
					Toast.LENGTH_LONG).show();
			currentPassword.setText("");
			newPassword.setText("");
			confirmNewPassword.setText("");
		}

		@Override
		public void onFailure(RetrofitError error) {
			if(!ConnectionService.isOnline(error,context)){
				GenericToast toast = new GenericToast(context);
				toast.showToast(context.getString(R.string.connection_error), Toast.LENGTH_LONG);
			}
			Crashlytics.log(error.getLocalizedMessage());
			// The error body is read as a string map, and its Constants.ERROR entry becomes the
			// field error. Without a body a resource message is used, and the literal "error" is
			// used when there is no context.
			LinkedTreeMap<String, String> body = (LinkedTreeMap<String, String>) error
					.getBody();
			if (body != null) {
				String errMsg = body.get(Constants.ERROR);
				currentPassword.setError(errMsg);
			} else if (context != null) {
				currentPassword
				.setError(context.getResources().getString(R.string.emptyErrorMessage));
			}else
				currentPassword.setError("error");
		}

		@Override
		public void onFinish() {
			// Closes the dialog opened in onValidationSucceeded after either outcome.
			dialogDismiss();
		}
	}

	/**
	 * Runs after passwordChangeValidator checks the three annotated password fields.
	 */
	private class PasswordChangeValidationListener implements
			Validator.ValidationListener {

		@Override
		public void onValidationSucceeded() {
			progressDialogShow(context.getResources().getString(R.string.password_change_start));
			// All three values are sent untrimmed. The server response goes to
			// PasswordChangeApiListener.
			new ApiClient().getApiService().passwordChange(
					currentPassword.getText().toString(),
					newPassword.getText().toString(), 
					confirmNewPassword.getText().toString(),
					new ApiCallback<>(new PasswordChangeApiListener()));
		}

		@Override
		public void onValidationFailed(List<ValidationError> errors) {
			proceedValidationError(errors);
		}
	}
}
