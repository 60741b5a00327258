/*
 * Downloads a ranking and shows it in a ListView through RankAdapter, with a progress dialog open
 * from getRank until onFinish. onSuccess parses the "positions" array of the raw JSON body into
 * Position objects. A last entry that does not continue the numbering is moved out of the list
 * into a separate user info bar, which shows its nickname, a trend arrow with its colour, and its
 * position. An empty result, or a failed request, writes a message into a TextView owned by the
 * hosting activity.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.RankAdapter;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.Position;
import pl.cytanix.buzzbee.ui.controls.CRTextView;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class RankFragment extends BaseFragment implements ApiListener {
    private static final String TAG = RankFragment.class.getCanonicalName();

    /**
     * Package-private rather than private so that the generated RankFragment$$ViewInjector can
     * assign it.
     */
    @InjectView(R.id.rankList)
    ListView rankListView;
    private RankAdapter adapter;
    /**
     * Replaced by a new list on each successful response, so the adapter built in onSuccess always
     * holds the latest parsed list.
     */
    private ArrayList<Position> rankList;
    private RelativeLayout userInfoRL;
    private TextView textView;
    /**
     * These three views belong to the user info bar and are filled only when the last entry is
     * split off.
     */
    CRTextView rankNickname;
    CRTextView rankPoints;
    CRTextView rankPosition;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank, container, false);
        ButterKnife.inject(this, rootView);
        rankList = new ArrayList<>();

        // The request is started before the views below are looked up, so the callback must run
        // after onCreateView has returned, or textView and the bar views would still be null.
        getRank();
        // Looked up in the activity, not in rootView, so this TextView is shared with the host. It
        // is hidden on create and reused later for the empty-list and error messages.
        textView = (TextView) getActivity().findViewById(R.id.textView8);
        textView.setVisibility(View.GONE);
        userInfoRL = (RelativeLayout) rootView.findViewById(R.id.userInfo);
        rankNickname = (CRTextView) rootView.findViewById(R.id.rank_name);
        rankPoints = (CRTextView) rootView.findViewById(R.id.rank_points);
        rankPosition = (CRTextView) rootView.findViewById(R.id.rank_position);
        return rootView;
    }

    private void getRank()
    {
       progressDialogShow(getString(R.string.rank_downloading));
        try {
            new ApiClient().getApiService().getRank(new ApiCallback(this));
        } catch(NullPointerException e) {
            dialogDismiss();
            if(getActivity() != null) {
                Toast.makeText(getActivity(), R.string.no_user_data_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSuccess(Object data, Response response) {
        // Responses arriving after the fragment is detached are dropped, since getActivity() and
        // getResources() below need a host.
        if(getActivity() != null) {
            textView.setVisibility(View.GONE);
            rankList.clear();
            // Assumes the body is a TypedByteArray and decodes its bytes with the platform default
            // charset.
            String json = new String(((TypedByteArray) response.getBody()).getBytes());
            JsonParser parser = new JsonParser();
            JsonElement rawJson = parser.parse(json);
            JsonElement positionsArray = rawJson.getAsJsonObject().get("positions");
            Gson gson = new Gson();
            rankList = gson.fromJson(positionsArray, new TypeToken<ArrayList<Position>>() {
            }.getType());

            Position lastPosition = null;
            Position secondLastPosition = null;

            try {
                // With 0 entries the first get throws. With 1 entry the second get throws and
                // lastPosition is reset to null. In both cases no entry is split off.
                lastPosition = rankList.get(rankList.size() - 1);
                secondLastPosition = rankList.get(rankList.size() - 2);
            } catch (IndexOutOfBoundsException ex) {
                lastPosition = null;
            }

            // A last entry that doesn't follow the one before it is shown separately in the user info bar
            if (lastPosition != null && secondLastPosition != null &&
                    lastPosition.getPosition() != secondLastPosition.getPosition() + 1 &&
                    lastPosition.getPosition().intValue() != secondLastPosition.getPosition().intValue()) {
                // Example: positions 1..10 followed by 57. Since 57 is neither 11 nor 10, entry 57
                // goes to the bar. A last entry of 11, or a tie at 10, stays in the list.
                userInfoRL.setVisibility(View.VISIBLE);
                Position positionObj = rankList.get(rankList.size() - 1);
                if (positionObj != null) {
                    if (positionObj.getNickname() != null) {
                        rankNickname.setText(positionObj.getNickname());
                    }
                    if (positionObj.getTrend() != null) {
                        rankPoints.setText(getUserRankTrend(positionObj.getTrend()));
                        rankPoints.setTextColor(getResources().getColor(getUserRankColor(positionObj.getTrend())));
                    }
                    if (positionObj.getPosition() != null) {
                        rankPosition.setText(positionObj.getPosition().toString() + ".");
                    }
                }
                // Removed so the entry split off into the bar is not also listed; the list keeps
                // at least one entry because two were required.
                rankList.remove(rankList.size() - 1);
            }

            adapter = new RankAdapter(getActivity(), rankList);
            rankListView.setAdapter(adapter);
            // Only an empty positions array reaches this, because splitting an entry off always
            // leaves one behind.
            if (rankList.size() == 0) {
                textView.setText(getActivity().getString(R.string.rank_list_empty));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps trend sign to a symbol: 3 gives ▲, -2 gives ▼, 0 gives -.
     */
    private String getUserRankTrend(int trend) {
        return trend > 0 ? "▲" : (trend < 0 ? "▼" : "-");
    }

    /**
     * Returns a colour resource id for the same three cases; the caller resolves it with
     * getResources().getColor.
     */
    private int getUserRankColor(int trend) {
        return trend > 0 ? R.color.light_green : (trend < 0 ? R.color.red : R.color.input_black);
    }

    @Override
    public void onFailure(RetrofitError error) {
        // The textView check covers a failure that arrives before onCreateView has assigned it.
        if(getActivity() != null && textView != null) {
            textView.setText(getActivity().getString(R.string.error_while_display_message));
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish() {
        // Closes the progress dialog opened in getRank.
        dialogDismiss();
    }

}
