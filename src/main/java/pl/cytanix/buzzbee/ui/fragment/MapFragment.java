/*
 * Shows jobs as clustered markers on a Google map, with a bottom sheet that holds an expandable
 * list of job groups and a popup with the details of one selected job. Jobs arrive from
 * JobsSingleton or as an Otto bus event: setupMapMarkers rebuilds the cluster manager and fits the
 * camera to the closest jobs, and initListView rebuilds the list adapter and its group and child
 * listeners. Taps on markers, groups and children lead through proceedItemClick to showMapDialog,
 * which fills the popup and chooses the start button's behaviour from the user's ban state and
 * points. Starting a job either asks the API whether a stored job can be continued or downloads
 * its details, fills the activity's shared screenList and opens JobFragment. Flags such as
 * isProgressBarInJobActive, collapseByOpenAnotherGroup, shouldCameraUpdate and the cJob field
 * coordinate these paths. mMap stays null until onMapReady runs, and each method that draws or
 * moves the map checks it first.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.maps.android.clustering.ClusterManager;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.MapItemRowAdapter;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.job.Screen;
import pl.cytanix.buzzbee.api.model.job.Screens;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.api.model.jobs.Place;
import pl.cytanix.buzzbee.api.service.ConnectionService;
import pl.cytanix.buzzbee.database.ConverterList;
import pl.cytanix.buzzbee.database.DataBaseManager;
import pl.cytanix.buzzbee.database.ScreensDB;
import pl.cytanix.buzzbee.interfaces.JobListListener;
import pl.cytanix.buzzbee.interfaces.OnFragmentInteractionListener;
import pl.cytanix.buzzbee.maps.MapItem;
import pl.cytanix.buzzbee.maps.MapItemRenderer;
import pl.cytanix.buzzbee.models.JobGroupList;
import pl.cytanix.buzzbee.models.JobListWithFlag;
import pl.cytanix.buzzbee.models.JobsSingleton;
import pl.cytanix.buzzbee.ui.activity.BaseMapActivity;
import pl.cytanix.buzzbee.ui.animations.SwitchStateBottomSheetBehavior;
import pl.cytanix.buzzbee.ui.controls.CRButton;
import pl.cytanix.buzzbee.utils.BusProvider;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.GenericToast;
import pl.cytanix.buzzbee.utils.LocationUtils;
import pl.cytanix.buzzbee.utils.TimeUtils;
import pl.cytanix.buzzbee.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * ApiListener receives the showJob response from getJobDetails, JobListListener gets
 * onListChanged, OnMapReadyCallback delivers the map, and the cluster listener handles marker
 * taps.
 */
public class MapFragment extends BaseFragment implements
        ApiListener,
        JobListListener,
        OnMapReadyCallback,
        ClusterManager.OnClusterItemClickListener<MapItem> {

    /**
     * A job's place accepts the current location only when its accuracy is below the place radius
     * divided by this; a radius of 100 needs an accuracy under 50.
     */
    public static final int ACCURACY_DIVIDER = 2;
    /**
     * Interval in milliseconds at which GoogleMapsNPEReceiver checks again whether a new map has
     * arrived.
     */
    private static final int DELAY_RECEIVER_MILLIS = 100;
    /**
     * get10ClosestJobs keeps at most this many jobs, and only their positions go into the camera
     * bounds.
     */
    public static final int MARKER_COUNT = 10;//Max number of closest jobs used to fit the camera bounds
    private static final float MIN_ACCURACY = 100;

    /**
     * Keys read in onSuccess: the response object holds a details object, and that object holds a
     * screens object.
     */
    public static final String DETAILS = "details";
    public static final String SCREENS = "screens";
    /**
     * Tag under which postToBusAndRedirect adds JobFragment to the activity's container.
     */
    public static final String JOB_CONTAINER = "jobContainer";
    private static final String TAG = "MapFragment";
    /**
     * Zoom used by animateMap(LatLng) when the camera centres on a single job.
     */
    public static final float ZOOM = 15.5f;
    /**
     * Broadcast action that GoogleMapsNPEReceiver is registered for in onAttach.
     */
    private static final String GOOGLE_MAPS_NPE = "google_maps_NPE";

    /**
     * Returns a new list of the jobs whose place is not null, keeping their order. An empty input
     * gives an empty list.
     */
    private List<Job> getJobsWithPlace(List<Job> jobs) {
        List<Job> list = new ArrayList<>();
        for (Job job : jobs)
            if (job.getPlace() != null)
                list.add(job);
        return list;
    }

    /**
     * Returns the first job in list order that has a place, or null when none has one.
     */
    private Job getFirstJobWithPlace(List<Job> jobs) {
        for (Job job : jobs)
            if (job.getPlace() != null)
                return job;
        return null;
    }


    /**
     * Stores the flag in the arguments so that it survives a recreation. onCreate reads it back,
     * and onCreateView then builds the list at once instead of waiting for the bus event.
     */
    public static MapFragment newInstance(boolean areJobsReady) {
        Log.d(TAG, "newInstance() called with: areJobsReady = [" + areJobsReady + "]");
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putBoolean(sAreJobsReady, areJobsReady);
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(R.id.map_fragment_layout)
    CoordinatorLayout rootLayout;
    @InjectView(R.id.list)
    ExpandableListView mListView;
    @InjectView(R.id.collapseIcon)
    ImageView collapseIcon;
    @InjectView(R.id.map_popup_view)
    ConstraintLayout jobMapPopupView;
    @InjectView(R.id.dragView)
    LinearLayout dragView;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * These views are not injected; setupUI looks them up by id.
     */
    TextView jobsGroupName_TV, progressMessage;
    ImageView jobsGroupName_imageView;
    private FloatingActionButton fab;
    private View jobsGroupName_Layout;

    /**
     * Degrees added to both latitude and longitude for each duplicate position found in one call
     * of fixMarkersAtSameLocation. The third duplicate found in that call moves by 0.00003.
     */
    private static final double COORDINATE_OFFSET = 0.00001;

    /**
     * Bottom sheet behaviour of dragView, cast in setupUI; the layout must declare
     * SwitchStateBottomSheetBehavior for dragView or the cast fails.
     */
    private SwitchStateBottomSheetBehavior behavior;
    private View progressBarLayout;

    /**
     * Created in onAttach and unregistered in onDetach, so it outlives any single view of the
     * fragment.
     */
    private GoogleMapsNPEReceiver broadCast;

    private static final String sAreJobsReady = "areJobsReadyKey";

    private boolean areJobsReady;
    /**
     * When true, collapsing the sheet replays cameraUpdate in the STATE_COLLAPSED callback.
     * togglePanel and a group click on a job without a place set it; child and job clicks with a
     * place clear it.
     */
    private boolean arrowClicked;
    private boolean slidingForResizeFlag;
    /**
     * Set by the expand and collapse listeners; setActionBar acts only while a group is open.
     */
    private boolean groupOpen;
    /**
     * Set by expandGroup so that the collapse fired for the previously open group does not refill
     * the map with every job.
     */
    private boolean collapseByOpenAnotherGroup;
    /**
     * Set by showMapDialog for a job with exclusive locations; closeDialog then switches to the
     * excluded-locations fragment.
     */
    private boolean jobWithExcludedPlace;
    /**
     * Guards against starting a job twice while a start is in progress. The start button sets it.
     */
    private boolean isProgressBarInJobActive;
    /**
     * Set by stopMapDialogAfterActionBarClick so that the next onListChanged skips reopening the
     * popup once.
     */
    private boolean clickedOnActionBar;

    private MapItemRowAdapter mAdapter;

    private GoogleMap mMap;

    private SupportMapFragment mMapFragment;

    private ClusterManager<MapItem> mClusterManager;

    private OnFragmentInteractionListener mListener;
    private boolean isJobGroup = false;
    /**
     * Copy of the jobs from the last initListView, unless setJobsList replaced it.
     */
    private List<Job> jobsList = new ArrayList<Job>();

    /**
     * While false, setupMapMarkers keeps the camera where it is. showMapDialog clears it, and
     * closing the popup with back sets it again.
     */
    private boolean shouldCameraUpdate = true;
    /**
     * Job whose popup onListChanged reopens after the list reloads. Closing the popup and starting
     * a job clear it.
     */
    private Job cJob;
    /**
     * Records whether togglePanel last expanded the sheet; exitAndExpandPanel reopens the sheet
     * after the popup closes only when this is true.
     */
    private boolean wasExpanded;
    /**
     * Last bounds update applied by setupMapMarkers, replayed when the sheet collapses with
     * arrowClicked set.
     */
    private CameraUpdate cameraUpdate;
    private int lastExpandedGroupPosition = 0;


    public MapFragment() {
    }


    /**
     * Without arguments areJobsReady stays false, and the list waits for the bus event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            areJobsReady = getArguments().getBoolean(sAreJobsReady, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        // Injection has to come before setupUI, which reads dragView and mListView.
        ButterKnife.inject(this, rootView);

        setupUI(rootView);
        mapFragmentInit();

        // The fragment registers with the bus only after its views exist, because getJobsList
        // works on behavior and the list view.
        BusProvider.getInstance().register(this);

        setOnClickBackListenerOnView(rootView);

        if (areJobsReady) {
            initListView();
        }

        return rootView;
    }

    /**
     * Adds the map fragment only on the first creation. The map itself is requested later, in
     * onResume through setupMap.
     */
    private void mapFragmentInit() {
        // After a recreation the child fragment manager has already restored the map fragment.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        if (mMapFragment != null) {
            return;
        }
        mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.map_container, mMapFragment, mMapFragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach; the receiver is unregistered while the activity
        // is still attached.
        getMapActivity().unregisterReceiver(broadCast);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        broadCast = new GoogleMapsNPEReceiver();
        getMapActivity().registerReceiver(broadCast, new IntentFilter(GOOGLE_MAPS_NPE));

    }

    /**
     * Reads the host activity as an OnFragmentInteractionListener, so an activity that does not
     * implement it throws a ClassCastException here.
     */
    private void setupUI(View view) {

        isProgressBarInJobActive = false;

        mListener = (OnFragmentInteractionListener) getActivity();

        behavior = (SwitchStateBottomSheetBehavior) BottomSheetBehavior.from(dragView);

        behavior.setBottomSheetCallback(bottomSheetCallback);
        // The collapsed sheet shows map_panel_height of the panel.
        behavior.setPeekHeight((int) getResources().getDimension(R.dimen.map_panel_height));
        // While a finger is down on the list, dragging the sheet is switched off, so scrolling the
        // list does not move the sheet. Dragging comes back on ACTION_UP. The listener passes the
        // event to the list itself and returns false.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        behavior.allowUserDragging(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        behavior.allowUserDragging(true);
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return false;
            }
        });

        progressBarLayout = view.findViewById(R.id.progressBarLayout);
        progressMessage = (TextView) view.findViewById(R.id.loading_job_list_text);

        jobsGroupName_Layout = view.findViewById(R.id.jobs_group_layout);
        jobsGroupName_TV = (TextView) view.findViewById(R.id.jobs_group_name);
        // The group name bar starts hidden; visibilityOfJobsGroup and setVisibilityOnGroupJob
        // change it later.
        jobsGroupName_Layout.setVisibility(View.GONE);

        jobsGroupName_imageView = (ImageView) view.findViewById(R.id.jobs_group_image);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // The button starts hidden. The sheet callback shows it only in STATE_HIDDEN, and a tap
        // brings the sheet back to collapsed.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        slidingForResizeFlag = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // setupMap runs on every resume but requests a map only while mMap is null.
        setupMap();
        // Clears the start guard when the fragment comes back, for example after JobFragment is
        // left.
        isProgressBarInJobActive = false;
    }

    private void initListView() {
        Log.d(TAG, "initListView() called with: ");

        JobsSingleton.setDefaultCollectedList();
        // The copy keeps later changes to the singleton out of the lists captured by the listeners
        // below.
        final List<Job> jList = new ArrayList<>(JobsSingleton.getJobList());

        // One entry per group, each holding its members in getGroupList; clickOnGroup and
        // clickOnChild index into it by position.
        final List<Job> groupJobList = new JobGroupList(JobsSingleton.getJobList()).getList();

        // A new adapter is built when the singleton holds a job the current adapter lacks, or
        // when its jobs differ from those of the last call, as after a removal, since the
        // listeners below use the new lists. An unchanged list keeps the old adapter. The
        // comparison uses Job.equals.
        if (mAdapter != null) {
            List<Job> tmp = new ArrayList<>(jList);
            tmp.removeAll(mAdapter.getJobs());

            // Example: the adapter holds A, B and C, and the singleton now holds A and B. tmp is
            // empty, but jList differs from the last jobsList of A, B and C, so a new adapter is
            // built.
            if (tmp.size() != 0 || !jList.equals(jobsList)) {

                mAdapter = new MapItemRowAdapter(getActivity(), groupJobList);
                mListView.setAdapter(mAdapter);
            }
        } else {
            mAdapter = new MapItemRowAdapter(getActivity(), groupJobList);
            mListView.setAdapter(mAdapter);
        }


        // The listeners are set again on every call, even when the adapter is kept, so that they
        // capture this call's jList and groupJobList.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandGroup(groupPosition);
                groupOpen = true;
            }
        });

        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                collapseGroup(jList);
                groupOpen = false;
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return clickOnGroup(groupPosition, groupJobList, jList);
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return clickOnChild(groupPosition, childPosition, groupJobList);
            }
        });

        // Used by fillMapWithNewMarkersForCurrentJob to find jobs that share a title, and by the
        // next call to see whether the list changed.
        jobsList = new ArrayList<>(jList);

        // An empty list hides the list and shows the progress layout in its place.
        showJobsList(!jList.isEmpty());
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.i(TAG, "view state restored");
        super.onViewStateRestored(savedInstanceState);

        // Runs the injection again on the restored view, so the injected fields point at the
        // current views.
        ButterKnife.inject(this, getView());
    }

    @Override
    public void onDestroyView() {
        System.out.println("*** MAP FRAGMENT DESTROYED");
        // Pairs with the registration in onCreateView, so bus events stop before the views they
        // update are gone.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    /**
     * Asks the API whether a job stored in the local db can still be continued.
     * If it can't, the job is removed from the list and its local data is cleared with removeDataForJob().
     *
     * @param job that is stored in local db.
     */
    private void isJobValid(final Job job) {
        // The progress dialog is shown before the location check; without a location it is
        // closed again and the start guard cleared, so the job can be started once it is known.
        progressDialogShow(getString(R.string.continue_job_progress_dialog_message));

        // Uses the location cached in JobsSingleton, while getJobDetails asks LocationUtils for
        // the current one.
        Location myLocation = JobsSingleton.getLocation();
        if (myLocation == null) {
            dialogDismiss();
            isProgressBarInJobActive = false;
            Toast.makeText(getContext(), R.string.location_is_not_loaded_yet, Toast.LENGTH_LONG).show();
        } else {
            ApiClient apiClient = new ApiClient();

            // Sends the job id, the place id or null for a job without a place, and the longitude
            // before the latitude.
            apiClient.getApiService().canUserContinueJob(job.getId(),
                    job.getPlace() != null ? job.getPlace().getId() : null,
                    myLocation.getLongitude(),
                    myLocation.getLatitude(),
                    new ApiCallback<Object>(new ApiListener() {
                        @Override
                        public void onSuccess(Object o, Response response) {
                            dialogDismiss();
                            // The server accepts the job, so the flow resumes from the screens
                            // stored locally.
                            backupScreenDetails(job);
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            // On refusal the order is: close the progress dialog, clear the guard,
                            // show the server's message, remove the job from the singleton, delete
                            // its local data, rebuild the list and hide the popup. The rebuild
                            // sees that the job is missing and makes a new adapter.
                            dialogDismiss();
                            isProgressBarInJobActive = false;
                            showDialogJobNotValid(R.string.can_not_continue_job_dialog_title, getErrorMessageFromErrorResponse(error));
                            JobsSingleton.removeNotValidJobFromList(job.getId());
                            new DataBaseManager().removeDataForJob(job);
                            initListView();
                            hideJobDialog();
                        }

                        @Override
                        public void onFinish() {
                        }
                    }));
        }
    }

    /**
     * Sends the job and place ids, the current position when one is known (null otherwise) and the
     * app's transmission and location types. The result goes to this fragment's onSuccess,
     * onFailure and onFinish.
     */
    private void getJobDetails(Job job) {
        progressDialogShow(getString(R.string.loading_job_message));

        final Location location = LocationUtils.getCurrentLocation(getActivity());

        ApiClient client = new ApiClient();

        client.getApiService().showJob(
                job.getId(),
                job.getPlace() == null ? null : job.getPlace().getId(),
                location == null ? null : location.getLatitude(),
                location == null ? null : location.getLongitude(),
                App.getInstance().getTransmissionType(),
                App.getInstance().getLocationType(),
                new ApiCallback<Object>(this));
    }

    /**
     * Does nothing once the fragment has no activity. Otherwise it refills the activity's shared
     * screenList from the response and opens JobFragment.
     */
    @Override
    public void onSuccess(Object o, Response response) {
        if (getActivity() != null) {
            List<Screen> screenList = ((BaseMapActivity) getActivity()).screenList;
            screenList.clear();
            Gson gson = new Gson();

            // Reads the raw body as a TypedByteArray and replaces each escaped newline sequence in
            // it with an HTML line break before parsing, so text in the screens keeps its line
            // breaks.
            final String json = new String(((TypedByteArray) response.getBody()).getBytes()).replace("\\n", "<br />");
            JsonElement jsonElement = new JsonParser().parse(json);
            JsonElement details = jsonElement.getAsJsonObject().get(DETAILS);
            JsonElement screens = details.getAsJsonObject().get(SCREENS);
            JsonParser jsonParser = new JsonParser();
            JsonObject jo = (JsonObject) jsonParser.parse(screens.toString());
            // Each value of the screens object becomes one Screen, in the object's order; the keys
            // are ignored.
            for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
                screenList.add(gson.fromJson(entry.getValue(), Screen.class));
            }
            postToBusAndRedirect(screenList);
        }

    }

    /**
     * Opens JobFragment when the job has screens
     *
     * @param screenList
     */
    private void postToBusAndRedirect(List<Screen> screenList) {

        // Skips the fragment transaction once the activity has saved its state, because commit
        // throws an IllegalStateException after that point.
        if (!getMapActivity().isInstanceSaved()) {
            if (screenList.size() > 0) {
                getMapActivity().setToolbarVisibility(false);
                FragmentManager fm =
                        getActivity().getSupportFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();
                // The back stack entry lets back close JobFragment and return to this map.
                ft.addToBackStack(null);
                JobFragment jobFragment = new JobFragment();

                ft.add(R.id.container, jobFragment, JOB_CONTAINER).commit();
            } else {
                // A job with no screens does not open JobFragment; the progress dialog closes and
                // the start guard is cleared so the user can try again.
                Log.d(TAG, "postToBusAndRedirect: job screen list was empty");
                dialogDismiss();
                isProgressBarInJobActive = false;
            }
        } else {
            Log.d(TAG, "postToBusAndRedirect: im here");
        }

    }

    @Override
    public void onFailure(RetrofitError error) {
        // Only a lost connection, while the fragment is attached, gets a toast; any failure closes
        // the dialog and clears the start guard.
        if (!ConnectionService.isOnline(null, getMapActivity()) && isAdded()) {
            GenericToast toast = new GenericToast(getMapActivity());
            toast.showToast(getString(R.string.connection_error), Toast.LENGTH_LONG);
        }
        dialogDismiss();
        isProgressBarInJobActive = false;
    }

    @Override
    public void onFinish() {
        dialogDismiss();
    }


    /**
     * Reopens the popup for cJob after the job list changes, unless an action bar click flagged
     * this pass. The flag is cleared every time, so it covers one change only.
     */
    @Override
    public void onListChanged() {
        dialogDismiss();
        if (cJob != null && !clickedOnActionBar) {
            showMapDialog(cJob);
        }
        clickedOnActionBar = false;
    }

    /**
     * Requests the map asynchronously unless it's already loaded
     */
    private void setupMap() {
        Log.d(TAG, "setupMapMarkers() called");

        if (mMap != null) {
            Log.d(TAG, "setupMapMarkers: map is ready, returning");
            return;
        }

        // The map arrives later in onMapReady.
        mMapFragment.getMapAsync(this);
    }

    /**
     * Enabling the my-location layer requires location permission, as the Maps API throws
     * otherwise. The camera starts at zoom 6 on a fixed point, or at zoom 11 on the current
     * location when one is known.
     */
    private void setupMapProperties(GoogleMap mMap) {
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        LatLng latLng = new LatLng(52.000000, 20.000000); // Poland
        float zoom = 6;
        Location loc = LocationUtils.getCurrentLocation(getActivity());
        if (loc != null) {
            zoom = 11;
            latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        }

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only the first map is kept. GoogleMapsNPEReceiver sets mMap back to null so that a
        // replacement map is accepted.
        if (mMap == null) {
            mMap = googleMap;
            setupMapProperties(mMap);
            setupMapMarkers(JobsSingleton.getJobList());
        }
    }

    /**
     * This and the two overloads below ignore the call while there is no map or no target.
     */
    private void animateMap(CameraUpdate update) {
        if (mMap != null && update != null) {
            mMap.animateCamera(update);
        }
    }

    private void animateMap(LatLng position) {
        if (mMap != null && position != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
        }
    }

    private void animateMap(CameraUpdate cameraUpdate, int duration, @Nullable GoogleMap.CancelableCallback callback) {
        if (mMap != null && cameraUpdate != null) {
            mMap.animateCamera(cameraUpdate, duration, callback);
        }
    }

    /**
     * @param jobListWithFlag - list of jobs posted on the bus
     */
    @Subscribe
    public void getJobsList(JobListWithFlag jobListWithFlag) {
        // A null or empty list collapses the sheet and, when the list view also has no rows,
        // replaces the spinner with the no-items message.
        List<Job> jList = jobListWithFlag.getjList();
        Log.d(TAG, "Jobs list received");
        if (jList != null && !jList.isEmpty()) {
            setupMapMarkers(jList);
            initListView();
        } else {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            showListFromApiEmpty();
        }

        // The flag only ever goes from false to true here; setupUI sets it back to false.
        if (!slidingForResizeFlag) {
            slidingForResizeFlag = true;
        }
    }

    private void showListFromApiEmpty() {
        if (isListViewEmpty()) {
            progressBar.setVisibility(View.INVISIBLE);
            progressMessage.setText(R.string.noMapItems);
        }
    }

    private boolean isListViewEmpty() {
        return mListView.getCount() == 0;
    }

    /**
     * Acts only when location is enabled. Returning false lets the map's default marker click
     * handling run as well.
     */
    @Override
    public boolean onClusterItemClick(MapItem mapItem) {

        Log.d(TAG, "onClusterItemClick() called with: mapItem with job title = [" + mapItem.getTitle() + "]");

        if (getMapActivity().checkLocationIsEnable()) {
            proceedItemClick(mapItem);
            // getPlace is not null here, because setupMapMarkers adds only items that have a
            // place.
            animateMap(new LatLng(mapItem.getPlace().getLat(), mapItem.getPlace().getLng()));
            setActionBar(mapItem);
        }
        return false;
    }

    /**
     * Shift markers that are at the same location as another marker
     *
     * @param jList
     */

    private List<Job> fixMarkersAtSameLocation(List<Job> jList) {
        int offsetMultiply = 1;
        for (Job job : jList) {
            for (int i = 1; i < jList.size(); i++) {
                Job otherJob = jList.get(i);
                if (job.getPlace() != null && otherJob.getPlace() != null) {
                    if (job.getId() != otherJob.getId())
                        if (isSameLocation(job, otherJob)) {
                            double lat = otherJob.getPlace().getLat() + (COORDINATE_OFFSET * offsetMultiply);
                            double lng = otherJob.getPlace().getLng() + (COORDINATE_OFFSET * offsetMultiply);

                            Place place = otherJob.getPlace();
                            place.setLat(lat);
                            place.setLng(lng);
                            otherJob.setPlace(place);
                            jList.set(i, otherJob);
                            offsetMultiply++;
                        }
                }
            }
        }
        return jList;
    }

    /**
     * Compares with Double.compare, so positions must be exactly equal; 0.0 and -0.0 count as
     * different.
     */
    private boolean isSameLocation(Job job, Job other) {
        int latV = Double.compare(job.getPlace().getLat(), other.getPlace().getLat());
        int lngV = Double.compare(job.getPlace().getLng(), other.getPlace().getLng());
        boolean latEq = latV == 0;
        boolean lngEq = lngV == 0;
        return latEq && lngEq;
    }


    /**
     * Return max 10 closest jobs, sorted by distance
     *
     * @param jobs
     * @return
     */

    private List<Job> get10ClosestJobs(List<Job> jobs) {
        Comparator<Job> comparator = new Comparator<Job>() {
            @Override
            public int compare(Job lhs, Job rhs) {
                return lhs.getPlace() == null && rhs.getPlace() == null ? 0
                        : lhs.getPlace() != null && rhs.getPlace() == null ? 1
                        : lhs.getPlace() == null && rhs.getPlace() != null ? -1
                        : lhs.getPlace().getDistance().compareTo(rhs.getPlace().getDistance());
            }
        };
        Collections.sort(jobs, comparator); // Asc order
        int end = Math.min(jobs.size(), MARKER_COUNT);
        return jobs.subList(0, end);
    }

    /**
     * Collects the jobs in jobsList whose title equals the given job's title and draws only those.
     * When none match, setupMapMarkers returns early and the old markers stay.
     */
    public void fillMapWithNewMarkersForCurrentJob(Job  job) {
        List<Job> listTmp = new ArrayList<>();
        listTmp.clear();
        //Parameter here it is the job from Group (now), first collect all jobs from group
        for (Job tempJob : jobsList) {
            if (job.getTitle().equals(tempJob.getTitle())) {
                listTmp.add(tempJob);
            }
        }

       fillMap(listTmp);
    }

    public void fillMap(List<Job> jobList) {
        setupMapMarkers(jobList);
    }

    /**
     * Does nothing without a ready map or without jobs. Otherwise it clears every marker, builds a
     * new ClusterManager that takes over the camera and marker listeners, adds the jobs that have
     * a place and, unless shouldCameraUpdate is false, fits the camera to the closest ones.
     */
    private void setupMapMarkers(@Nullable List<Job> jobList) {
        if (jobList == null || jobList.size() < 1 || mMap == null) {
            Log.d(TAG, "setupMapMarkers: params are not valid, returning");
            return;
        }
        Log.d(TAG, "setupMapMarkers() called with: jobList = [" + jobList.size() + "]");

        mMap.clear();
        if (mClusterManager != null) {
            mClusterManager.clearItems();
        }

        List<Job> list = fixMarkersAtSameLocation(jobList);

        List<MapItem> mapItems = ConverterList.jobsToMapItems(list);

        // A new manager is built on each call, and the listeners below point the map at it.
        mClusterManager = new ClusterManager<>(getContext(), mMap);

        mClusterManager.setRenderer(new MapItemRenderer(getContext(), mMap, mClusterManager));
        mClusterManager.setOnClusterItemClickListener(this);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Tapping empty map closes the job popup.
                closeDialog();
            }
        });
        mMap.setOnCameraChangeListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);

        int jobsWithPlace = 0;
        for (MapItem mapItem : mapItems) {
            if (mapItem.getPlace() != null) {
                jobsWithPlace++;
                mClusterManager.addItem(mapItem);
            }
        }
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Change position of camera even if we have only one job with place
        if (jobsWithPlace == 1) {
            Log.i(TAG, "Adding extra points to set wider bounds (for the single marker)");
            double latDelta = 0.1;
            double lngDelta = 0.1;
            Job j = getFirstJobWithPlace(list);
            if (j == null) {
                return;
            }
            builder.include(new LatLng(j.getPlace().getLat() + (latDelta), j.getPlace().getLng() + (lngDelta)));
            builder.include(new LatLng(j.getPlace().getLat() - (latDelta), j.getPlace().getLng() - (lngDelta)));
        }
        if (jobsWithPlace > 0 && shouldCameraUpdate) {
            List<Job> ten = get10ClosestJobs(getJobsWithPlace(list));
            for (Job job : ten) {
                builder.include(new LatLng(job.getPlace().getLat(), job.getPlace().getLng()));
            }

            final LatLngBounds bounds = builder.build();

            try {
                Log.d(TAG, "setupMapMarkers: trying to move camera");
                // Padding equals the action bar height in pixels. newLatLngBounds without a size
                // throws IllegalStateException before the map has been laid out, which the catch
                // below handles.
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, obtainActionBarHeight());
                mMap.moveCamera(cameraUpdate);
                Log.d(TAG, "setupMapMarkers: camera updated successfully");
            } catch (IllegalStateException ex) {
                Log.d(TAG, "setupMapMarkers: maps wasn't loaded yet so waiting");
                if (mMap != null) {
                    // Retries once the map has loaded and then removes the callback, so later
                    // loads do not move the camera again.
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            try {
                                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, obtainActionBarHeight());
                                mMap.moveCamera(cameraUpdate);
                                mMap.setOnMapLoadedCallback(null);
                            } catch (Exception e) {
                                Log.e(TAG, "onMapLoaded: ", e);
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Shows a toast when no current location is known. Otherwise it opens directions from the
     * current location to the target in the Google Maps app by explicit class name. A missing app
     * or a failed start each give their own toast.
     */
    private void openNavigation(double lat, double lng) {
        Location mCurrentLocation = ((BaseMapActivity) getActivity()).getmCurrentLocation();
        if (mCurrentLocation == null) {
            Toast.makeText(getContext(), R.string.location_is_not_loaded_yet, Toast.LENGTH_LONG).show();
        } else {
            String mLat = Double.toString(mCurrentLocation.getLatitude());
            String mLon = Double.toString(mCurrentLocation.getLongitude());

            String uri = "http://maps.google.com/maps?saddr=" + mLat + "," + mLon + "&daddr=" + lat + "," + lng;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.noGoogleMapsMessage), Toast.LENGTH_LONG).show();
                }
            } catch (IllegalStateException e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.runErrorGoogleMapsMessage), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Show all jobs on the map again, unless the collapse was caused by opening another group
     *
     * @param jList all jobs to fill map
     */
    private void collapseGroup(List<Job> jList) {

        if (!collapseByOpenAnotherGroup) {
            jobsGroupCollapse(jList);
            collapseByOpenAnotherGroup = false;
        }
    }

    /**
     * Collapse the previously expanded group and remember the newly expanded one
     *
     * @param groupPosition position of the expanded group
     */
    private void expandGroup(int groupPosition) {

        collapseByOpenAnotherGroup = true;

        if (groupPosition != lastExpandedGroupPosition) {
            mListView.collapseGroup(lastExpandedGroupPosition);
        }
        lastExpandedGroupPosition = groupPosition;
    }

    /**
     * Click on children item (child list item)
     *
     * @param groupPosition
     * @param childPosition
     * @param groupJobList  - jobs only with different group id
     * @return
     */
    private boolean clickOnChild(int groupPosition, int childPosition, List<Job> groupJobList) {
        try {

            if (getMapActivity().checkLocationIsEnable()) {

                Job job = groupJobList.get(groupPosition).getGroupList().get(childPosition);
                proceedItemClick(job);
                setMarkerAndActivity(groupJobList.get(groupPosition));
                fillMapWithNewMarkersForCurrentJob(groupJobList.get(groupPosition));
                getMapActivity().setJobForActionBar(groupJobList.get(groupPosition));
                getMapActivity().setActionBarForChild();
                getMapActivity().clickOnActionBar(false);

                if (job.getPlace() != null) {
                    arrowClicked = false;
                    animateMap(new LatLng(job.getPlace().getLat(), job.getPlace().getLng()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            GenericToast toast = new GenericToast(getMapActivity());
            toast.showToast(getActivity().getString(R.string.jobOpenError), Toast.LENGTH_LONG);
        }
        return true;
    }

    /**
     * Show dialog with job info and markers of jobs from its group
     *
     * @param job
     * @return
     */

    public boolean showJob(Job job) {
        try {
            if (getMapActivity().checkLocationIsEnable()) {
                proceedItemClick(job);

                setMarkerAndActivity(job);
                fillMapWithNewMarkersForCurrentJob(job);
                getMapActivity().setJobForActionBar(job);
                getMapActivity().setActionBarForChild();
                getMapActivity().clickOnActionBar(false);

                if (job.getPlace() != null) {
                    arrowClicked = false;
                    animateMap(new LatLng(job.getPlace().getLat(), job.getPlace().getLng()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GenericToast toast = new GenericToast(getMapActivity());
            toast.showToast(getActivity().getString(R.string.jobOpenError), Toast.LENGTH_LONG);
        }
        return true;
    }


    /**
     * Click on parent item or if the group contains single object - click on object
     *
     * @param groupPosition
     * @param groupJobList  - jobs only with different group id
     * @param jList         - all jobs
     * @return
     */
    private boolean clickOnGroup(int groupPosition, List<Job> groupJobList, List<Job> jList) {

        if (getMapActivity().checkLocationIsEnable()) {
            // An out-of-range position is clamped to the last group.
            if (groupPosition >= groupJobList.size()) {
                groupPosition = groupJobList.size() - 1;
            }

            int count = groupJobList.get(groupPosition).getGroupList().size();
            Job job = groupJobList.get(groupPosition);

            if (count == 1) {
                proceedItemClick(job);
                jobsGroupCollapse(jList);
                if (groupPosition != lastExpandedGroupPosition) {
                    mListView.collapseGroup(lastExpandedGroupPosition);
                }

                if (job.getPlace() != null) {
                    arrowClicked = false;
                    animateMap(new LatLng(job.getPlace().getLat(), job.getPlace().getLng()));
                } else {
                    // A job without a place lets a later collapse of the sheet replay the last
                    // camera bounds.
                    arrowClicked = true;
                }
                lastExpandedGroupPosition = groupPosition;
                return true;

            } else {
                setMarkerAndActivity(job);
                fillMapWithNewMarkersForCurrentJob(job);
                getMapActivity().setJobForActionBar(job);
                getMapActivity().setJobGroupIdForActionBar(groupPosition);
                getMapActivity().setActionBarForChild();
                getMapActivity().clickOnActionBar(false);
            }
        }
        // Clicking the group that is already expanded collapses it, so the flag is cleared and the
        // collapse listener refills the map with every job.
        if (lastExpandedGroupPosition == groupPosition) {
            collapseByOpenAnotherGroup = false;
        }
        return false;
    }

    /**
     * Collapse group of one type jobs
     *
     * @param groupPosition
     */

    public void collapseGroupById(int groupPosition) {
        collapseByOpenAnotherGroup = false;
        mListView.collapseGroup(groupPosition);
    }

    /**
     * Show markers of the given jobs and hide the group action bar
     *
     * @param jobList
     */
    private void jobsGroupCollapse(List<Job> jobList) {
        fillMap(jobList);
        getMapActivity().setActionBarLayout(false);
    }

    private void showJobsList(boolean show) {
        Log.d(TAG, "showJobsList() called with: show = [" + show + "]");
        if (show) {
            mListView.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each collapse may fire the collapse listener; afterwards the map shows every job in the
     * singleton.
     */
    public void collapseAllGroupAndFillMap() {
        for (int i = 0; i < mListView.getCount(); i++) {
            mListView.collapseGroup(i);
        }
        fillMap(JobsSingleton.getJobList());
    }

    public void visibilityOfJobsGroup() {
        if (jobsGroupName_Layout != null) {
            if (isJobGroup) {
                jobsGroupName_Layout.setVisibility(View.VISIBLE);
            } else {
                jobsGroupName_Layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the popup first. Collapsing sets arrowClicked, so the STATE_COLLAPSED callback
     * animates back to the last fitted bounds.
     */
    @OnClick(R.id.collapseExpand)
    public void togglePanel() {
        hideJobDialog();
        visibilityOfJobsGroup();
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            wasExpanded = false;
            arrowClicked = true;
            collapsePanel();
        } else {
            expandPanel();
            wasExpanded = true;
        }
    }

    private void exitAndExpandPanel() {
        if (wasExpanded) {
            expandPanel();
        }
    }

    /**
     * Switching the state also fires the STATE_EXPANDED callback, which zooms the map out to level
     * 9.
     */
    private void expandPanel() {
        Log.d(TAG, "expandPanel() called with: ");
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        collapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.collapse_white));
    }

    /**
     * Before initListView has run there is no adapter, and the list stays hidden.
     */
    public void collapsePanel() {
        // behavior is null before setupUI runs. When the sheet is already collapsed, nothing here
        // runs, including the list visibility update.
        if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            if (fab.isShown()) {
                fab.hide();
            }
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            if (collapseIcon != null) {
                collapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.expand_white));
            }
            showJobsList(mAdapter != null && mAdapter.getGroupCount() != 0);
        }
    }

    /**
     * Assigned when the fragment is constructed, before setupUI attaches it to the behavior. Each
     * state adjusts the map camera, the floating button and the arrow icon.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            Log.d(TAG, "onStateChanged() called with: bottomSheet = [" + bottomSheet + "], newState = [" + newState + "]");
            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    Log.d(TAG, "onStateChanged: state collapsed");
                    // Both animated camera moves in this callback last 1000 ms. arrowClicked is
                    // not cleared here, so later collapses replay the bounds too.
                    if (cameraUpdate != null && arrowClicked) {
                        animateMap(cameraUpdate, 1000, null);
                    }
                    collapseIcon.setImageResource(R.drawable.expand_white);
                    if (fab.isShown()) {
                        fab.hide();
                    }
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    Log.d(TAG, "onStateChanged: state hidden");
                    if (!fab.isShown()) {
                        fab.show();
                    }

                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    Log.d(TAG, "onStateChanged: state expanded");
                    if (fab.isShown()) {
                        fab.hide();
                    }
                    animateMap(CameraUpdateFactory.zoomTo(9), 1000, null);
                    collapseIcon.setImageResource(R.drawable.collapse_white);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    private void setOnClickBackListenerOnView(View view) {
        // The root view must be focusable in touch mode to receive key events.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back with the popup open hides it, allows camera updates again and reopens the
                // sheet if it was expanded. The event is consumed only when no job is open in the
                // activity. Any other back press goes on as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (jobMapPopupView != null && jobMapPopupView.getVisibility() == View.VISIBLE) {
                        Log.i(TAG, "hiding map dialog");
                        jobMapPopupView.setVisibility(View.GONE);
                        shouldCameraUpdate = true;
                        visibilityOfJobsGroup();
                        exitAndExpandPanel();
                        return !getMapActivity().isJobOpen();
                    } else {
                        Log.i(TAG, "going back...");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Set the action bar for the job while a group is open
     */

    public void setActionBar(Job job) {
        if (groupOpen) {

            setMarkerAndActivity(job);

            getMapActivity().setJobForActionBar(job);
            getMapActivity().setActionBarForChild();
            getMapActivity().clickOnActionBar(false);
        }
    }

    /**
     * Puts the job in the activity's action bar and shows the group action bar layout.
     */
    public void setMarkerAndActivity(Job job) {
        getMapActivity().setJobForActionBar(job);
        getMapActivity().setActionBarLayout(true);
    }


    /**
     * Action after click on marker. Set item view
     *
     * @param job
     */
    private void proceedItemClick(Job job) {
        if (getMapActivity().checkLocationIsEnable()) {
            showMapDialog(job);
        }
    }

    /**
     * With enough accuracy, stores the job for onListChanged, freezes the camera and shows a
     * progress dialog. Otherwise it shows a dialog that the accuracy is too low.
     */
    private void showMapDialogIfEnoughAccuracy(Job job) {
        if (!isAccuracyValid(job)) {
            notEnoughAccuracyDialog();
        } else {
            cJob = job;
            shouldCameraUpdate = false;
            progressDialogShow(getString(R.string.greetings_detailed_localization));
        }
    }

    /**
     * Needs a current location and a place. Example: radius 100 gives a limit of 50, so an
     * accuracy of 40 passes and 50 fails.
     */
    private boolean isAccuracyValid(Job job) {
        float accuracy = ((BaseMapActivity) getActivity()).getmCurrentLocation().getAccuracy();
        return accuracy < job.getPlace().getRadius() / (float) ACCURACY_DIVIDER;
    }

    private void notEnoughAccuracyDialog() {
        new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_bann).setCancelable(false)
                .setTitle(R.string.accuracy_not_valid)
                .setMessage(R.string.accuracy_not_valid_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Show info about selected job as short description in popup
     *
     * @param job
     */

    private void showMapDialog(final Job job) {

        shouldCameraUpdate = false;
        if (job.getPlace() != null && mMap != null) {
            animateMap(CameraUpdateFactory.newLatLngZoom(new LatLng(job.getPlace().getLat(), job.getPlace().getLng()), mMap.getCameraPosition().zoom));
        }

        collapsePanelIfExpanded();

        getMapActivity().setActionBarLayout(false);
        jobsGroupName_Layout.setVisibility(View.GONE);

        TextView jobName = (TextView) jobMapPopupView.findViewById(R.id.map_item_name);
        TextView jobCompany = (TextView) jobMapPopupView.findViewById(R.id.map_item_company);
        TextView jobAddress = (TextView) jobMapPopupView.findViewById(R.id.map_item_address);
        TextView jobSalary = (TextView) jobMapPopupView.findViewById(R.id.map_item_salary);
        jobSalary.setText(Utils.getSalaryFormattedInPln(job.getSalary()));
        TextView jobPoints = (TextView) jobMapPopupView.findViewById(R.id.map_item_points);
        if (job.getPoints() != null) {
            String points = job.getPoints() + " pkt.";
            jobPoints.setText(points);
        }
        TextView jobDescription = (TextView) jobMapPopupView.findViewById(R.id.map_task_content);
        TextView jobDuration = (TextView) jobMapPopupView.findViewById(R.id.map_dialog_duration);
        TextView jobDistance = (TextView) jobMapPopupView.findViewById(R.id.map_dialog_distance);
        TextView jobTimeLeft = (TextView) jobMapPopupView.findViewById(R.id.map_time_left);

        final CRButton startBtn = (CRButton) jobMapPopupView.findViewById(R.id.map_start_task);
        final CRButton notInPlaceBtn = (CRButton) jobMapPopupView.findViewById(R.id.map_not_in_place);
        final CRButton cancelOrShowExcluded = (CRButton) jobMapPopupView.findViewById(R.id.map_archive_task_or_excluded);

        TextView placeName = (TextView) jobMapPopupView.findViewById(R.id.map_item_place_name);
        notInPlaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (job.getPlace() != null) {
                    openNavigation(job.getPlace().getLat(), job.getPlace().getLng());
                }
            }
        });

        boolean enoughPoints;
        // The job can be started when its minimum points are no more than the user's points; for
        // example, a minimum of 50 with 50 points is enough. A job without minimum points can too.
        Integer minPoints = job.getStartConditions().getMinPoints();
        if (minPoints == null || minPoints <= App.getInstance().getCurrentUser().getPoints()) {
            enoughPoints = true;
        } else {
            enoughPoints = false;
        }

        // Without a place there is nothing to navigate to, so the navigation button gives way to
        // the secondary button.
        if (job.getPlace() == null) {
            notInPlaceBtn.setVisibility(View.GONE);
            cancelOrShowExcluded.setVisibility(View.VISIBLE);
        } else {
            notInPlaceBtn.setVisibility(View.VISIBLE);
            cancelOrShowExcluded.setVisibility(View.GONE);
        }
        startBtn.setVisibility(View.VISIBLE);

        jobName.setText(job.getTitle());
        jobAddress.setText(job.getPlace() == null ? "" : job.getPlace().getAddress());
        placeName.setText(job.getPlace() == null ? "" : job.getPlace().getName());
        jobCompany.setText(job.getCompany_name() == null ? "" : job.getCompany_name());
        jobDescription.setText(job.getDescription());

        String timeLeft = getString(R.string.jobItemDetailsLimits) + " " + getFinished(job);
        jobTimeLeft.setText(timeLeft);
        jobTimeLeft.setTextColor(getResources().getColor(R.color.cyan2));

        String time = job.getDuration() / 60 + " min";
        jobDuration.setText(getString(R.string.mapItemTimeDuration) + " " + time);

        // A place with zero or negative distance, or no place, shows a distance of 0.
        if (job.getPlace() != null && job.getPlace().getDistance() > 0) {
            String distance = getString(R.string.mapItemDistance) + " " + getDistanceFormatted(job.getPlace());
            jobDistance.setText(distance);
        } else {
            String distance = getString(R.string.mapItemDistance) + " " + 0;
            jobDistance.setText(distance);
        }


        jobMapPopupView.setVisibility(View.VISIBLE);

        if (App.getInstance().getCurrentUser().isBanned()) {
            bannedUserButtonAndDialog(MapFragment.this, startBtn, jobTimeLeft);
        } else {
            if (enoughPoints) {
                unbannedUserButtonAndDialog(job, startBtn);
            } else {
                toLessPointButtonAndDialog(MapFragment.this, startBtn, false);
            }
        }
        // Needs both the exclusive flag and at least one excluded location.
        if (job.getStartConditions().getLocationsExclusive() && job.getLocationsExcluded().size() > 0) {
            cancelOrShowExcluded.setText(getActivity().getString(R.string.showExcludedMap));
            cancelOrShowExcluded.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_map, 0, 0, 0);
            jobWithExcludedPlace = true;
            getMapActivity().setJobForExcludedMap(job);
        } else {
            cancelOrShowExcluded.setText(getActivity().getString(R.string.setDelayTextOnButton));
            cancelOrShowExcluded.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_archiwum, 0, 0, 0);
            jobWithExcludedPlace = false;
            getMapActivity().setJobForExcludedMap(null);
        }
    }

    private void collapsePanelIfExpanded() {
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            collapsePanel();
        }
    }

    /**
     * Shows how long the ban lasts and makes the start button show a ban dialog instead of
     * starting the job.
     */
    private void bannedUserButtonAndDialog(final MapFragment fragment, Button startTask, TextView jobTimeLeft) {
        jobTimeLeft.setText(String.format(getString(R.string.banHoursLeft), getTimeToBanEnd()));
        jobTimeLeft.setTextColor(getResources().getColor(R.color.red_pastel));

        startTask.setBackgroundColor(getResources().getColor(R.color.red_pastel));
        startTask.setText(getString(R.string.you_are_banned));
        Drawable icon = getResources().getDrawable(R.drawable.ic_bann);
        startTask.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        startTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(fragment.getActivity())
                        .setIcon(R.drawable.ic_bann).setTitle(R.string.user_banned)
                        .setMessage(R.string.user_banned_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Disables the start button and labels it for too few points, or for being too far away when
     * toFar is true.
     */
    private void toLessPointButtonAndDialog(final MapFragment fragment, Button startTask, boolean toFar) {
        startTask.setEnabled(false);
        startTask.setBackgroundColor(getResources().getColor(R.color.red_pastel));
        startTask.setText(!toFar ? getString(R.string.to_less_points) : getString(R.string.to_far));
        Drawable icon = getResources().getDrawable(R.drawable.ic_bann);
        startTask.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        startTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(fragment.getActivity())
                        .setIcon(R.drawable.ic_bann).setTitle(R.string.user_banned)
                        .setMessage(R.string.user_banned_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Enables the start button. A tap starts the job only when online and when no start is already
     * running.
     */
    private void unbannedUserButtonAndDialog(final Job job, Button startTask) {
        startTask.setEnabled(true);
        startTask.setBackgroundResource(R.drawable.button_states_primary_color_not_rounded);
        startTask.setText(getString(R.string.startTask));
        Drawable icon = getResources().getDrawable(R.drawable.ic_start_task);
        startTask.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        startTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionService.isOnline(null, getMapActivity())) {
                    // Blocks a second start while one is in progress. The guard is cleared in
                    // onResume, onFailure, when a job has no screens, and when a stored job
                    // can't be continued or no location is known for it.
                    if (!isProgressBarInJobActive) {
                        isProgressBarInJobActive = true;
                        startJobRealization(job);
                    } else {
                        Toast.makeText(getMapActivity(), R.string.jobs_are_being_refreshed_message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    GenericToast toast = new GenericToast(getMapActivity());
                    toast.showToast(getString(R.string.connection_error), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Sets the activity's current job, clears its required block and loads its stored answers.
     * cJob is cleared so onListChanged does not reopen the popup. A job the server marks as in
     * progress that also has local screens is checked with isJobValid; any other job downloads its
     * details.
     */
    public void startJobRealization(final Job job) {
        ((BaseMapActivity) getActivity()).setCurrentJob(job);
        ((BaseMapActivity) getActivity()).clearRequiredBlock();
        ((BaseMapActivity) getActivity()).getAnswersFromDatabase(job);
        cJob = null;
        if (job.getInProgress() && isJobInProgress(Utils.getJobUniqueId(job))) {
            isJobValid(job);
        } else {
            getJobDetails(job);
        }
    }

    /**
     * Counts the ScreensDB rows for this job id on the default Realm of the calling thread, and
     * closes the instance before returning.
     */
    private boolean isJobInProgress(Integer jobId) {
        Realm realm = Realm.getDefaultInstance();
        int count = (int)realm.where(ScreensDB.class).equalTo("jobId", jobId).count();
        realm.close();
        return count > 0;
    }

    /**
     * Returns the error value from the response body's JSON. When there is no response, no body,
     * or the body cannot be parsed, it returns an empty string.
     */
    private String getErrorMessageFromErrorResponse(RetrofitError error) {
        String result = "";
        Response r = error.getResponse();
        if (r != null) {
            final TypedByteArray body = (TypedByteArray) r.getBody();
            if (body != null) {
                final String json = new String(body.getBytes());
                try {
                    result = new JsonParser().parse(json).getAsJsonObject().get(Constants.ERROR).getAsString();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    result = "";
                }
            }
        }
        return result;
    }

    private void showDialogJobNotValid(@StringRes int title, String message) {
        new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_bann).setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Fills the activity's screenList from the screens stored locally and opens the job. A
     * NullPointerException, for example when nothing is stored for the job, clears the guard and
     * shows a toast.
     */
    private void backupScreenDetails(Job job) {
        try {
            DataBaseManager manager = new DataBaseManager();
            Screens screensForJob = manager.getScreensForJob(job);
            List<Screen> screenList = ((BaseMapActivity) getActivity()).screenList;
            screenList.clear();
            screenList.addAll(screensForJob.getScreenList());
            postToBusAndRedirect(screenList);
        } catch (NullPointerException ne) {
            isProgressBarInJobActive = false;
            Toast.makeText(getContext(), R.string.no_such_job, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Resolves the theme's action bar size in pixels, or -1 when the theme does not define it.
     */
    private int obtainActionBarHeight() {
        int[] actionBarSizeAttr = new int[]{android.R.attr.actionBarSize};
        TypedValue typedValue = new TypedValue();
        TypedArray a = getActivity().obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        int actionBarHeight = a.getDimensionPixelSize(0, -1);
        a.recycle();
        return actionBarHeight;
    }

    /**
     * Runs from the secondary popup button and from taps on empty map. For a job with excluded
     * places it first switches to the excluded-locations fragment.
     */
    @OnClick(R.id.map_archive_task_or_excluded)
    public void closeDialog() {
        if (jobWithExcludedPlace) {
            mListener.changeFragment(BaseMapActivity.FragmentName.MAP_EXCLUDED);
        }
        visibilityOfJobsGroup();
        exitAndExpandPanel();
        cJob = null;
        hideJobDialog();
    }

    /**
     * Makes only the next onListChanged skip the popup.
     */
    public void stopMapDialogAfterActionBarClick() {
        clickedOnActionBar = true;
    }

    public void hideJobDialog() {
        jobMapPopupView.setVisibility(View.GONE);
        jobWithExcludedPlace = false;
    }

    public void setJobToNull() {
        cJob = null;
    }

    /**
     * An empty result from TimeUtils means the ban has no end, so the indefinite-ban text is used.
     */
    private String getTimeToBanEnd() {
        String timeToEnd = TimeUtils.getTimeToEnd(App.getInstance().getCurrentUser().getBanEndTimestamp());
        if (timeToEnd.isEmpty()) {
            timeToEnd = getString(R.string.banIndefinite);
        }
        return timeToEnd;
    }

    /**
     * Returns null when the fragment is detached; the host must be a BaseMapActivity.
     */
    protected BaseMapActivity getMapActivity() {
        return ((BaseMapActivity) getActivity());
    }

    /**
     * A null finish time, or the text "null", shows the job limit text instead of the time left.
     */
    private String getFinished(Job job) {
        return job.getFinish_at() != null && !job.getFinish_at().equals("null") ? TimeUtils.getTimeToJobEnd(job.getFinish_at())
                : getContext().getString(R.string.job_limit);
    }

    /**
     * Over 3000 metres shows whole kilometres, for example 4600 becomes 5 km. Above 950 it shows
     * one decimal, for example 1234 becomes 1.2 km and 3000 becomes 3.0 km. Up to 950 it shows
     * metres, so 950 stays 950 m.
     */
    private String getDistanceFormatted(Place place) {

        return place.getDistance() > 3000
                ?
                String.format("%s km", Math.round((double) place.getDistance() / 1000))
                : place.getDistance() > 950
                ?
                String.format("%s km", (double) Math.round(place.getDistance() / 100) / 10)
                :
                String.format("%s m", place.getDistance());
    }

    public boolean isProgressBarInJobActive() {
        return isProgressBarInJobActive;
    }

    /**
     * Lets the host set or clear the start guard from outside.
     */
    public void setIsProgressBarInJobActivity(boolean isProgressBarInJobActive) {
        this.isProgressBarInJobActive = isProgressBarInJobActive;
    }

    public void setVisibilityOnGroupJob(boolean visibility) {
        jobsGroupName_Layout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public GoogleMap getGoogleMap() {
        return mMap;
    }

    /**
     * Keeps the given list itself rather than a copy. The next initListView compares against it
     * and then replaces it.
     */
    public void setJobsList(List<Job> jobsList) {
        this.jobsList = jobsList;
    }

    public void refreshList() {
        initListView();
    }

    /**
     * Changes the message only while attached and while the progress layout is on screen.
     */
    public void updateProgressMessage(@StringRes int message) {
        if (isAdded() && progressBarLayout.getVisibility() == View.VISIBLE) {
            progressMessage.setText(message);
        }
    }

    /**
     * Replaces the child map fragment with a new one and asks for its map, which gets the markers
     * in onMapReady. commitAllowingStateLoss lets this run even after the state has been saved.
     * It then checks every DELAY_RECEIVER_MILLIS until getGoogleMap() returns a map.
     */
    private class GoogleMapsNPEReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when a map fragment is present in the container.
            Fragment mapFragment = getChildFragmentManager().findFragmentById(R.id.map_container);
            if (mapFragment != null) {
                // Clearing mMap lets setupMap request the new map and lets onMapReady accept it
                // and draw the markers.
                mMap = null;
                mMapFragment = SupportMapFragment.newInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.map_container, mMapFragment).commitAllowingStateLoss();
                setupMap();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getGoogleMap() == null) {
                            handler.postDelayed(this, DELAY_RECEIVER_MILLIS);
                        }
                    }
                }, DELAY_RECEIVER_MILLIS);
            }
        }
    }


}
