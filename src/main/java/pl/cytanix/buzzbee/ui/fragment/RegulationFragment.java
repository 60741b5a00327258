/*
 * Shows either the regulations or, after setPrivacy(true), the privacy text. The chosen text is
 * fetched from the API and rendered as HTML into content. The back button pops the fragment back
 * stack.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.ui.controls.CRTextView;
import pl.cytanix.buzzbee.utils.Constants;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class RegulationFragment extends BaseFragment implements ApiListener {

    @InjectView(R.id.regulationContent)
    TextView content;

    @InjectView(R.id.header)
    CRTextView header;

    /**
     * Read only in onCreateView, so setPrivacy must be called before the view is created to take
     * effect.
     */
    private boolean isPrivacy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start_regulation, container, false);
        ButterKnife.inject(this, rootView);
        if(!isPrivacy) {
            new ApiClient().getApiService().getRegulation(new ApiCallback(this));
        } else {
            // The header is changed only for privacy; otherwise it keeps the text from the layout.
            header.setText(getResources().getString(R.string.privacy_label));
            new ApiClient().getApiService().getPrivacyRegulation(new ApiCallback(this));
        }
        return rootView;
    }

    @OnClick(R.id.regulation_back_button)
    void regulationBackButtonClick(){
        // Popping the back stack returns to whatever transaction added this fragment.
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
    }

    @Override
    public void onSuccess(Object data, Response response) {
        String json = new String(((TypedByteArray) response.getBody()).getBytes());
        JsonParser parser = new JsonParser();
        JsonElement rawJson = parser.parse(json);
        // The document is a string under the Constants.DATA key, parsed with Html.fromHtml so its
        // markup is displayed as formatted text.
        String regulation = rawJson.getAsJsonObject().get(Constants.DATA).getAsString();
        content.setText(Html.fromHtml(regulation));
    }

    /**
     * Failures and completion are ignored, so content keeps its layout text when the request
     * fails.
     */
    @Override
    public void onFailure(RetrofitError error) {

    }

    @Override
    public void onFinish() {

    }


    public void setPrivacy(boolean isPrivacy){
        this.isPrivacy = isPrivacy;
    }
}
