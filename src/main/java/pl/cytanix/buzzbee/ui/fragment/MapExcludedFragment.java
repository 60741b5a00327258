/*
 * Shows a job's excluded locations as scaled stop markers on a Google map inside a child map
 * fragment, and opens an inline dialog with the job and address when a marker is tapped. The job
 * is taken from the host map activity in onCreateView. Each onResume requests the child map
 * asynchronously, and setupMap then positions the camera and calls fillMapWithMarkers. Markers and
 * locations are linked through locationsByMarkerId, which onMarkerClick reads to choose what the
 * dialog shows.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.api.model.jobs.LocationsExcluded;
import pl.cytanix.buzzbee.ui.activity.BaseMapActivity;
import pl.cytanix.buzzbee.utils.LocationUtils;

public class MapExcludedFragment extends Fragment implements GoogleMap.OnMarkerClickListener{

    private GoogleMap map;
    /**
     * Maps the id the map assigned to each marker to the location it was drawn for; it is cleared
     * together with the map, so ids of removed markers do not linger.
     */
    private HashMap<String, LocationsExcluded> locationsByMarkerId = new HashMap<>();

    @InjectView(R.id.map_excluded_dialog)
    LinearLayout mapExcludedDialog;

    private SupportMapFragment mMapExcludedFragment;
    private Job currentJob;

    public MapExcludedFragment() {
    }

    public static MapExcludedFragment newInstance() {
        return new MapExcludedFragment();
    }

    private void mapFragmentInit() {
        // The map fragment is added through the child fragment manager into
        // map_excluded_container, and the field keeps it so onResume can request the map.
        mMapExcludedFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.map_excluded_container, mMapExcludedFragment, MapExcludedFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapExcludedFragment != null) {
            // setupMap runs on every resume that has a map fragment, so the camera and markers are
            // applied again each time, the old markers cleared first.
            mMapExcludedFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    setupMap(googleMap);
                }
            });
        }
    }

    private void setupMap(GoogleMap googleMap) {
        map = googleMap;
        // Turning on the own-location layer requires location permission at runtime.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // Without a current location, the camera falls back to these fixed coordinates at zoom 6;
        // with one, it centres on that location at the closer zoom 11.
        LatLng latLng = new LatLng(52d, 20d);
        float zoom = 6f;
        Location loc = LocationUtils.getCurrentLocation(getActivity());
        if (loc != null) {
            zoom = 11f;
            latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        }

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

        fillMapWithMarkers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_excluded, container, false);
        ButterKnife.inject(this, view);
        mapFragmentInit();
        // The job is read once per view creation, and the activity's currentJob is then set to
        // null, so the job is kept only in this fragment.
        currentJob = getMapActivity().getJobForExcludedMap();
        getMapActivity().currentJob = null;
        return view;
    }

    @OnClick(R.id.back_button)
    public void onClickOnBackButton(){
        // Delegates to the activity's back handling, as if the system Back key were pressed.
        getActivity().onBackPressed();
    }

    private void fillMapWithMarkers(){

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (currentJob != null){

            // With no job or no excluded locations, nothing is cleared or added and the click
            // listener is not set.
            if (currentJob.getLocationsExcluded() != null && currentJob.getLocationsExcluded().size()>0){
                locationsByMarkerId.clear();
                map.clear();

                for (LocationsExcluded location : currentJob.getLocationsExcluded()){

                    LatLng position = new LatLng(location.getLat(), location.getLng());

                    // The icon is reloaded and scaled for each location; each marker gets half the
                    // drawable's pixel size, so 75 by 90 becomes 37 by 45.
                    BitmapDrawable markerIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_stop);
                    Bitmap mapMarker = Bitmap.createScaledBitmap(markerIcon.getBitmap(), changeSize(markerIcon.getBitmap().getWidth(), 2), changeSize(markerIcon.getBitmap().getHeight(), 2), false);

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(position);

                    Marker marker = map.addMarker(markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mapMarker)));

                    locationsByMarkerId.put(marker.getId(), location);

                    builder.include(new LatLng(location.getLat(), location.getLng()));
                }
                map.setOnMarkerClickListener(this);
            }

        }
    }
    /**
     * The int cast truncates toward zero: 75 / 2 gives 37.5, and 37 is returned.
     */
    private int changeSize(double value, double divide){
        double result = value/divide;
        return (int)result;
    }

    /**
     * The cast fails if the fragment is hosted by an activity that is not a BaseMapActivity.
     */
    protected BaseMapActivity getMapActivity() {
        return (BaseMapActivity) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mapFragmentInit();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LocationsExcluded locationsExcluded = locationsByMarkerId.get(marker.getId());

        proceedItemClick(locationsExcluded);

        // Returning true consumes the tap, so the map's default marker behaviour does not run.
        // Markers not in locationsByMarkerId do nothing.
        return true;
    }

    private void proceedItemClick(LocationsExcluded locationsExcluded){
        if (locationsExcluded != null){

            showMapExcludedDialog(locationsExcluded);
        }
    }

    private void showMapExcludedDialog(LocationsExcluded locationsExcluded){

        // The job title and company come from currentJob and are the same for every marker; only
        // the address differs per location.
        if (locationsExcluded != null && currentJob != null){
            mapExcludedDialog.setVisibility(View.VISIBLE);
            TextView jobItemName = (TextView) mapExcludedDialog.findViewById(R.id.map_excluded_item_name);
            TextView jobCompany = (TextView) mapExcludedDialog.findViewById(R.id.map_excluded_item_company);
            TextView locAddress = (TextView) mapExcludedDialog.findViewById(R.id.map_excluded_item_address);

            jobItemName.setText(currentJob.getTitle());
            jobCompany.setText(currentJob.getCompany_name());
            // A null address shows no address, not the one of the location shown before.
            if (locationsExcluded.getAddress() != null){
                locAddress.setText(locationsExcluded.getAddress());
            } else {
                locAddress.setText("");
            }
        }
    }

    @OnClick(R.id.map_cancel_excluded_BT)
    public void closeDialog() {
        // Hides the dialog without clearing its texts; the next marker tap overwrites them.
        mapExcludedDialog.setVisibility(View.GONE);
    }

}
