/*
 * Shows either the guide or the regulations text fetched from the API. onCreate wires the back
 * button and starts a single request, chosen by the IS_GUIDE intent extra, whose ApiCallback
 * reports back to this activity. onSuccess reads the raw response body as JSON, takes its "data"
 * string as HTML and renders it into the content TextView with tappable links. onFailure shows a
 * connection toast only when offline and always logs the error message.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonParser;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.service.ConnectionService;
import pl.cytanix.buzzbee.utils.GenericToast;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GuideOrRegulationsActivity extends Activity implements ApiListener {

	public static final String IS_GUIDE = "IS_GUIDE";
	public static final String DATA = "data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_or_regulations);
		setOnBackButtonClickListener();
		makeApiCall();
	}

	private void makeApiCall() {
		// A missing extra defaults to false, so the regulations are loaded unless the caller
		// explicitly asks for the guide.
		if (getIntent().getBooleanExtra(IS_GUIDE, false))
			new ApiClient().getApiService().getGuide(new ApiCallback(this));
		else
			new ApiClient().getApiService().getRegulation(new ApiCallback(this));
	}

	private void setOnBackButtonClickListener() {
		findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());
	}

	@Override
	public void onFinish() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onSuccess(Object o, Response response) {
		String body = new String(((TypedByteArray) response.getBody()).getBytes());
		// Expects a JSON object whose "data" member is a string; a body of any other shape makes
		// this line throw.
		String html = new JsonParser().parse(body).getAsJsonObject().get(DATA).getAsString();
		TextView textView = (TextView) findViewById(R.id.content);
		textView.setText(Html.fromHtml(html));
		// Without LinkMovementMethod the links from the HTML would still be styled but would not
		// respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onFailure(RetrofitError retrofitError) {
		if (!ConnectionService.isOnline(retrofitError,getBaseContext())) {
			new GenericToast(this).showToast(getString(R.string.connection_error), Toast.LENGTH_LONG);
		}
		// Logged on every failure, whether or not the toast was shown.
		Crashlytics.log(retrofitError.getMessage());
	}
}
