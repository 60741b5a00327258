/*
 * Lets the user mute notifications, either indefinitely or until a chosen moment, with the state
 * kept in SharedPreferencesManager. The stored end time is loaded into notificationTurnOffTime
 * before the views are built, and the toolbar switch, created later in onCreateOptionsMenu,
 * mirrors whether notifications are muted. Turning the switch on sets the indefinite flag and
 * reveals the one-hour, end-of-day and custom options; each option computes a new end time, saves
 * it and refreshes the label. Turning it off stores an end time of 0 and hides the options.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;
import pl.cytanix.buzzbee.utils.TimeUtils;

public class NotificationSettingsActivity extends BaseActivity implements View.OnClickListener {

	private SwitchCompat muteSwitch;
	private View infoHowTo;
	private View muteForHourView;
	private View muteEndDayView;
	private View muteCustomDateView;
	private Toolbar toolbar;
	private View optionsContainer;
	private View muteLabelContainer;
	private TextView turnedOffUntil;

	private DateTime notificationTurnOffTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_settings);
		// Must run before initializeViews, which reads this field through areNotificationsMuted to
		// choose the initial visibility.
		notificationTurnOffTime = new DateTime(getNotificationMuteTime());
		initializeViews();
		setToolbar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_notification, menu);
		// The switch exists only once the menu is inflated, so it is still null while onCreate
		// runs.
		muteSwitch = (SwitchCompat) menu.findItem(R.id.toolbar_switch).getActionView().findViewById(R.id.switch_action_bar);
		initSwitch();
		return true;
	}

	private void initializeViews() {
		infoHowTo = findViewById(R.id.notif_how_to_info);
		optionsContainer = findViewById(R.id.notif_radio_group_container);
		turnedOffUntil = (TextView) findViewById(R.id.notif_turn_off_time);
		muteLabelContainer = findViewById(R.id.notif_turned_off_label_container);
		setTurnOffButtons();
		toggleButtonVisibility(areNotificationsMuted());
	}

	private void setTurnOffButtons() {
		muteForHourView = findViewById(R.id.notif_mute_1h);
		muteEndDayView = findViewById(R.id.notif_mute_end_day);
		muteCustomDateView = findViewById(R.id.notif_mute_custom);
		muteForHourView.setOnClickListener(this);
		muteEndDayView.setOnClickListener(this);
		muteCustomDateView.setOnClickListener(this);
	}

	private void setTimeText() {
		// An indefinite mute shows a placeholder text instead of the stored end time, which may be
		// 0 or already past.
		if (areNotificationsMutedIndefinetly()) {
			turnedOffUntil.setText(R.string.time_undefined);
		} else {
			turnedOffUntil.setText(getMuteTimeString());
		}
	}

	private void hideMuteOptionsView() {
		muteLabelContainer.setVisibility(View.GONE);
		optionsContainer.setVisibility(View.GONE);
		infoHowTo.setVisibility(View.VISIBLE);
	}

	private void showMuteOptionsView() {
		muteLabelContainer.setVisibility(View.VISIBLE);
		optionsContainer.setVisibility(View.VISIBLE);
		infoHowTo.setVisibility(View.GONE);
	}

	private String getMuteTimeString() {
		return TimeUtils.getDateAndTime(notificationTurnOffTime.toDate());
	}

	private void setTurnOffEndOfDay() {
		// Start of tomorrow, i.e. the midnight ending today: at 15:40 on the 3rd this gives 00:00
		// on the 4th.
		notificationTurnOffTime = DateTime.now().plusDays(1).withTimeAtStartOfDay();
		setNotificationMuteTime();
	}

	private void setTurnOffOneHour() {
		// At 15:40 the end time becomes 16:40 the same day.
		notificationTurnOffTime = DateTime.now().plusHours(1);
		setNotificationMuteTime();
	}

	private void initSwitch() {
		muteSwitch.setChecked(areNotificationsMuted());
		muteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!isChecked) {
				// Unchecking stores an end time of 0, and storing an end time also clears the
				// indefinite flag.
				resetNotificationMute();
			} else {
				// Only the flag is set here; choosing an option afterwards saves an end time,
				// which clears the flag again as noted above.
				SharedPreferencesManager.getInstance().setNotificationMuteIndefinetly(true);
			}
			// Updates visibility and the time label for the new state in one step.
			toggleButtonVisibility(isChecked);
		});
	}

	private void toggleButtonVisibility(boolean shouldShow) {
		if (shouldShow)
			showMuteOptionsView();
		else
			hideMuteOptionsView();
		setTimeText();
	}

	private void setNotificationMuteTime() {
		SharedPreferencesManager.getInstance().saveNotificationMuteTime(notificationTurnOffTime.getMillis());
		setTimeText();
	}

	private void resetNotificationMute() {
		// Epoch 0 lies in the past, so isAfterNow is false and the mute counts as off unless the
		// indefinite flag is set.
		notificationTurnOffTime = new DateTime(0L);
		setNotificationMuteTime();
	}

	private long getNotificationMuteTime() {
		return SharedPreferencesManager.getInstance().getNotificationMuteTime();
	}

	private void showDatePickerDialog() {
		DateTime nowTime = DateTime.now();
		int year = nowTime.get(DateTimeFieldType.year());
		// Joda months run from 1 to 12 while DatePickerDialog expects 0 to 11, so one is
		// subtracted here and added back in the callback.
		int month = nowTime.get(DateTimeFieldType.monthOfYear()) - 1;
		int day = nowTime.get(DateTimeFieldType.dayOfMonth());
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, selectedYear, monthOfYear, dayOfMonth) -> {
			// Keeps the current time of day; the time picker that follows replaces the hour and
			// minute.
			notificationTurnOffTime = new DateTime().withYear(selectedYear).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
			showTimePickerDialog();
		}, year, month, day);
		// Blocks past days only; an earlier time on today's date is still possible and is caught
		// in the time callback.
		datePickerDialog.getDatePicker().setMinDate(nowTime.getMillis());
		datePickerDialog.show();
	}

	private void showTimePickerDialog() {
		DateTime nowTime = DateTime.now();
		int hour = nowTime.get(DateTimeFieldType.hourOfDay());
		int minute = nowTime.get(DateTimeFieldType.minuteOfHour());
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, selectedMinute) -> {
			// Seconds and milliseconds stay as they were when the date was picked.
			notificationTurnOffTime = notificationTurnOffTime.hourOfDay().setCopy(hourOfDay).minuteOfHour().setCopy(selectedMinute);
			// A moment already past unchecks the switch, whose listener stores an end time of 0,
			// so a past end time is never saved.
			if (notificationTurnOffTime.isBeforeNow())
				muteSwitch.setChecked(false);
			else
				setNotificationMuteTime();
		}, hour, minute, true);
		timePickerDialog.show();
	}

	private boolean areNotificationsMuted() {
		// Muted while the indefinite flag is set or the loaded end time is still ahead; for
		// example, an end time one minute ago counts as unmuted.
		return areNotificationsMutedIndefinetly() || notificationTurnOffTime.isAfterNow();
	}

	private boolean areNotificationsMutedIndefinetly() {
		return SharedPreferencesManager.getInstance().areNotificationsMutedIndefinetly();
	}

	private void setToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.back_white);
		toolbar.setTitle(R.string.mute);
		setSupportActionBar(toolbar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar navigation icon arrives as android.R.id.home and is handled as back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Only the three option rows register this listener; any other id falls through with no
		// effect.
		switch (v.getId()) {
			case R.id.notif_mute_1h:
				setTurnOffOneHour();
				break;
			case R.id.notif_mute_end_day:
				setTurnOffEndOfDay();
				break;
			case R.id.notif_mute_custom:
				showDatePickerDialog();
				break;
		}
	}
}
