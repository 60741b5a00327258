/*
 * Collects a user's demographic profile (sex, city size, occupation, birth date, zip code and, in
 * one build, a login) and saves it before moving on to another activity. onCreate copies the
 * stored user's values into working fields, fills each widget from them and may warn that data is
 * missing. Spinner selections, the date dialog and the zip text write back into those fields.
 * Saving runs the validator, then isValid, then hands the updated user to DataProvider and waits
 * as an observer for update to report the result. Every exit goes through redirectToNextActivity,
 * which also finishes this activity.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Pattern;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.BuildConfig;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.IntStringMapSpinnerAdapter;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.ui.controls.CREditText;
import pl.cytanix.buzzbee.ui.controls.CRTextView;
import pl.cytanix.buzzbee.ui.views.DatePickerFragment;
import pl.cytanix.buzzbee.utils.AppPresets;
import pl.cytanix.buzzbee.utils.DataProvider;
import pl.cytanix.buzzbee.utils.GenericToast;
import pl.cytanix.buzzbee.utils.TimeUtils;

public class ProfileInfoActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,
        Observer, Validator.ValidationListener, DatePickerDialog.OnDateSetListener {
    private static String TAG = ProfileInfoActivity.class.getSimpleName();
    /**
     * Carries the fully qualified class name of the activity to open on leaving; when it is
     * absent, onCreate falls back to ProfileActivity.
     */
    public static final String EXTRA_NEXT_ACTIVITY = "buzzbee.nextActivity";
    public final static char DASH = '-';
    /**
     * Plus one, this gives the text length at which the dash is inserted, that is, after two
     * digits.
     */
    public final static int NUMBER_OF_CHARACTERS_BEFORE_SECOND_CHARACTER = 1;
    public final static int AFTER_DASH_POSITION = 1;
    public final static int DASH_POSITION = 2;
    /**
     * Resolved with Class.forName in redirectToNextActivity, so it must be a full class name.
     */
    protected String nextActivity;
    protected String userZipCode;
    protected AlertDialog mDialog;
    /**
     * These nullable fields hold the form's working values, where null means not chosen; isValid
     * requires all five of the demographic ones to be non-null before saving.
     */
    protected Integer userOccupation;
    protected Integer userCitySize;
    protected Integer userSex;
    protected Date userBirthDate;
    protected String userLogin;
    protected User user;

    @InjectView(R.id.login_edit_text)
    CREditText loginEditText;
    @InjectView(R.id.login_label)
    CRTextView loginLabel;

    @InjectView(R.id.doerBirthDatePicker)
    DatePicker birthDate;

    @InjectView(R.id.sexDropDown)
    Spinner sexSpinner;

    private TextView birthDateTextView;

    @InjectView(R.id.citySizeDropDown)
    Spinner citySizeSpinner;

    @InjectView(R.id.occupationDropDown)
    Spinner occupationSpinner;

    /**
     * The validator requires non-empty text of two digits, a dash and three digits, such as
     * 12-345.
     */
    @InjectView(R.id.profileInfoZipCodeEdit)
    @NotEmpty(messageResId = R.string.required_msg)
    @Pattern(regex = "[0-9]{2}-[0-9]{3}", messageResId = R.string.zip_code_msg)
    EditText zipCode;

    private Validator validator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_info);
        ButterKnife.inject(this);

        birthDateTextView = (TextView) findViewById(R.id.doerBirthDate);
        validator = new Validator(this);
        validator.setValidationListener(this);

        nextActivity = getIntent().getStringExtra(EXTRA_NEXT_ACTIVITY);

        if (nextActivity == null) {
            nextActivity = ProfileActivity.class.getName();
        }

        // The user may be null; then every working field stays null and the widgets show their
        // empty or placeholder state.
        user = DataProvider.getInstance().getUser();
        if (user != null) {
            if (user.isFbLogged()) {
                showFacebookPasswordWarningDialog();
            }

            userLogin = user.getNickname();
            userSex = user.getSex();
            userOccupation = user.getOccupation();
            userCitySize = user.getCitySize();
            userZipCode = user.getZipCode();
            userBirthDate = user.getBirthDate();
        }

        // These calls must come after the values are copied above, since each reads its field to
        // set up its widget.
        userLoginProceed();

        birthDateProceed();

        sexSpinnerProceed();

        citySizeSpinnerProceed();

        occupationSpinnerProceed();

        zipCodeProceed();

        // The watcher is added after zipCodeProceed, so filling in a stored code does not trigger
        // dash insertion.
        zipCode.addTextChangedListener(textWatcher);

        if (user != null && user.anyDemographicInfoMissing()) {
            showInfoRequiredAlert(getResources().getString(R.string.required_demographics_alert_message));
        }
    }

    @NonNull
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            StringBuilder zipCodeString = new StringBuilder();
            zipCodeString.append(s.toString());
            // The dash is added only when the text has just reached two characters and the change
            // began at index 1, i.e. the second digit was typed. Typing 1 and then 2 gives "12"
            // with start 1, which becomes "12-".
            if (zipCodeString.length() == NUMBER_OF_CHARACTERS_BEFORE_SECOND_CHARACTER + 1 && start == AFTER_DASH_POSITION)
                insertDashToZipCode(s, zipCodeString);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void userLoginProceed() {
        // Login editing is only enabled for the carlsberg client build
        if (BuildConfig.APP.equals(App.NAME_CARLSBERG)) {
            loginLabel.setVisibility(View.VISIBLE);
            loginEditText.setVisibility(View.VISIBLE);

            if (userLogin != null) {
                loginEditText.setText(userLogin);
            }
        }
    }

    private void insertDashToZipCode(CharSequence s, StringBuilder zipCodeString) {
        zipCodeString.insert(DASH_POSITION, DASH);
        // setText re-enters onTextChanged with "12-", whose length is 3, so no second dash is
        // added. The cursor then goes after the dash: 2 + 1 = 3.
        zipCode.setText(zipCodeString);
        zipCode.setSelection(s.length() + 1);
    }

    @Override
    protected void onDestroy() {
        // Closes whichever dialog mDialog holds, progress or alert, and stops save results from
        // reaching a destroyed activity.
        dialogDismiss();
        DataProvider.getInstance().removeUserSaveObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back either shows the alert or redirects. With a null user the
        // check is false and it redirects.
        if (allFieldsRequired() && user != null && user.anyDemographicInfoMissing()) {
            showInfoRequiredAlert(getResources().getString(R.string.required_demographics_alert_message));
        } else {
            redirectToNextActivity();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sexDropDown:
                // The row id is used as the preset key. Any id that is not a key clears the field
                // to null, so isValid later fails.
                userSex = AppPresets.getInstance().doerSexNames.containsKey((int) id) ? (int) id : null;
                break;
            case R.id.occupationDropDown:
                userOccupation = AppPresets.getInstance().doerOccupationNames.containsKey((int) id) ? (int) id : null;
                break;
            case R.id.citySizeDropDown:
                userCitySize = AppPresets.getInstance().doerCitySizeNames.containsKey((int) id) ? (int) id : null;
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.i(TAG, "Nothing selected");
    }

    @Override
    public void update(Observable observable, Object data) {
        dialogDismiss();
        // Only the two known messages act; any other data just closes the progress dialog.
        if (data.toString().equals("userSaved")) {
            redirectToNextActivity();
        } else if (data.toString().equals("userSaveFailed")) {
            new GenericToast(getBaseContext()).showToast(getString(R.string.connection_error), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // getInstance keeps the current time of day and only the date is replaced. monthOfYear is
        // zero-based, as Calendar expects.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        userBirthDate = calendar.getTime();
        birthDateTextView.setText(TimeUtils.getDateFormatted(userBirthDate));
    }

    @OnClick(R.id.doerBirthDate)
    public void onChooseBirthDate() {
        DatePickerFragment datePicker = new DatePickerFragment();
        // The picker opens on the stored birth date, or on today when none is set; the choice
        // comes back through onDateSet.
        datePicker.setDate(userBirthDate != null ? userBirthDate : new Date());
        datePicker.setListener(this);
        datePicker.show(getSupportFragmentManager(), "datePicker");
    }

    @OnClick(R.id.jobItemViewNextButton)
    public void saveButtonClicked(View view) {
        // validate checks the annotated zip field and reports to onValidationSucceeded or
        // onValidationFailed.
        validator.validate();
    }

    @OnClick(R.id.jobItemViewBackButton)
    public void cancelButtonClicked(View view) {
        if (allFieldsRequired() && user != null && user.anyDemographicInfoMissing()) {
            showInfoRequiredAlert(getResources().getString(R.string.required_demographics_alert_message));
        } else {
            Toast.makeText(this, getResources().getString(R.string.profile_info_changes_not_saved), Toast.LENGTH_LONG).show();
            redirectToNextActivity();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // The zip text is read into userZipCode only here, at save time, after the annotations
        // have passed.
        userZipCode = zipCode.getText().toString();
        if (isValid()) {
            user.setSex(userSex);
            user.setCitySize(userCitySize);
            user.setOccupation(userOccupation);
            user.setZipCode(userZipCode);
            user.setBirthDate(userBirthDate);
            if (BuildConfig.APP.equals(App.NAME_CARLSBERG)) {
                user.setNickname(loginEditText.getText().toString());
            }
            // The observer is registered before setUser so that the save result can reach update;
            // onDestroy removes it.
            DataProvider.getInstance().addUserSaveObserver(this);
            DataProvider.getInstance().setUser(user, true);
            progressDialogShow(getResources().getString(R.string.saving));
        } else {
            showInfoRequiredAlert(getResources().getString(R.string.required_demographics_validation_alert_message));
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            // EditText errors are shown inline on the field, which takes focus, so with several
            // errors the last such field keeps focus. Other views get a toast instead.
            if (error.getView() instanceof EditText) {
                EditText failedView = (EditText) error.getView();
                failedView.requestFocus();
                failedView.setError(error.getCollatedErrorMessage(this));
            } else {
                Toast.makeText(this, error.getCollatedErrorMessage(this), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void sexSpinnerProceed() {
        IntStringMapSpinnerAdapter spinnerAdapter = new IntStringMapSpinnerAdapter(AppPresets.getInstance().doerSexNames, this);
        sexSpinner.setAdapter(spinnerAdapter);

        if (userSex != null) {
            int position = spinnerAdapter.getIndexOfKeys(userSex);
            sexSpinner.setSelection(position);
        } else {
            // With no stored value, the placeholder row is selected, as for the other spinners.
            sexSpinner.setSelection(0);
        }

        sexSpinner.setOnItemSelectedListener(this);
    }

    private void birthDateProceed() {
        Calendar cal = Calendar.getInstance();
        if (userBirthDate != null) {
            cal.setTime(userBirthDate);
            birthDateTextView.setText(TimeUtils.getDateFormatted(userBirthDate));
        } else {
            birthDateTextView.setText(R.string.set_date);
        }
        // The bound picker is set too. With no stored date it shows today, while the text view
        // shows the set-date prompt.
        birthDate.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    private void zipCodeProceed() {
        if (userZipCode != null) {
            zipCode.setText(userZipCode);
        }
    }

    private void occupationSpinnerProceed() {
        occupationSpinner.setAdapter(new IntStringMapSpinnerAdapter(AppPresets.getInstance().doerOccupationNames, this));
        // The position is the key's index in the preset map's key order plus one. Keys 3, 5, 7
        // with userOccupation 5 give index 1, so selection 2. A missing key gives -1 + 1 = 0.
        if (userOccupation != null)
            occupationSpinner.setSelection(Arrays.asList(AppPresets.getInstance().doerOccupationNames.keySet().toArray()).indexOf(userOccupation) + 1);
        else {
            occupationSpinner.setSelection(0);
        }
        occupationSpinner.setOnItemSelectedListener(this);
    }

    private void citySizeSpinnerProceed() {
        citySizeSpinner.setAdapter(new IntStringMapSpinnerAdapter(AppPresets.getInstance().doerCitySizeNames, this));
        // Same position rule as for occupation: the key's index plus one, or 0 when the key is
        // absent.
        if (userCitySize != null)
            citySizeSpinner.setSelection(Arrays.asList(AppPresets.getInstance().doerCitySizeNames.keySet().toArray()).indexOf(userCitySize) + 1);
        else {
            citySizeSpinner.setSelection(0);
        }
        citySizeSpinner.setOnItemSelectedListener(this);
    }

    private void showFacebookPasswordWarningDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher).setTitle(getString(R.string.password_sent))
                .setMessage(R.string.password_sent_msg)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.close), (dialog, id) -> {
                    // setCancelable(false) blocks back and outside taps, so only this button ends
                    // the dialog.
                    dialog.cancel();
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void progressDialogShow(final String message) {
        // Posting to the UI thread lets this be called from any thread; the dialog is kept in
        // mDialog so that dialogDismiss can close it.
        runOnUiThread(() -> {
            mDialog = new ProgressDialog(ProfileInfoActivity.this);
            ((ProgressDialog) mDialog).setIndeterminate(true);
            mDialog.setCancelable(false);
            mDialog.setMessage(message);
            mDialog.show();
        });
    }

    @Override
    public void dialogDismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    void redirectToNextActivity() {
        try {
            // An unknown class name falls back to ProfileActivity. finish runs in both cases, so
            // this screen leaves the back stack.
            startActivity(new Intent(this, Class.forName(nextActivity)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            startActivity(new Intent(this, ProfileActivity.class));
        }
        finish();
    }

    /**
     * Always true here. Back and cancel consult it, so an override in a subclass in this package
     * can let the user leave with data missing.
     */
    boolean allFieldsRequired() {
        return true;
    }

    void showInfoRequiredAlert(String msg) {
        // This replaces whatever mDialog held, so a later dialogDismiss closes this alert. The OK
        // button has no listener and only closes it.
        mDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.required_demographics_alert_title))
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(msg)
                .show();
    }

    boolean isValid() {
        // userLogin is not checked, so a save can go ahead without a nickname.
        return userSex != null
                && userCitySize != null
                && userOccupation != null
                && userBirthDate != null
                && userZipCode != null;
    }
}
