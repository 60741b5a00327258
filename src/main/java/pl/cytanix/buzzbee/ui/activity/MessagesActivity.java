/*
 * Hosts the messages list. onCreate sets up the toolbar and adds a MessagesFragment under its TAG,
 * and the menu handler later looks it up by that tag to forward uncheck and delete requests. The
 * map item returns to MapActivity and closes this screen. As an API listener it reacts only to
 * failures, showing a connection toast and dismissing the dialog when offline.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.service.ConnectionService;
import pl.cytanix.buzzbee.ui.fragment.MessagesFragment;
import pl.cytanix.buzzbee.utils.GenericToast;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessagesActivity extends BaseActivity implements ApiListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.title_activity_messages);
		setSupportActionBar(toolbar);
		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, so adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new MessagesFragment(), MessagesFragment.TAG).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_messages, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Null when no fragment carries the tag, hence the null checks before each call below.
		MessagesFragment messagesFragment = (MessagesFragment) getSupportFragmentManager().findFragmentByTag(MessagesFragment.TAG);
		switch (id) {
			case R.id.action_map: {
				Intent intent = new Intent(MessagesActivity.this, MapActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing MapActivity in the task to the
				// front and finishes the activities above it, instead of creating another map
				// instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.action_notification_uncheck:
				if (messagesFragment != null) {
					messagesFragment.showAlertUncheck();
				}
				break;
			case R.id.action_notification_delete:
				if (messagesFragment != null) {
					messagesFragment.showAlertDelete();
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onSuccess(Object object, Response response) {
	}

	@Override
	public void onFailure(RetrofitError retrofitError) {
		if (!ConnectionService.isOnline(retrofitError, getBaseContext())) {
			new GenericToast(this).showToast(getString(R.string.connection_error), Toast.LENGTH_LONG);
			// The dialog is dismissed only in the offline branch; other failures leave it as it
			// is.
			dialogDismiss();
		}
	}

	@Override
	public void onFinish() {
	}
}
