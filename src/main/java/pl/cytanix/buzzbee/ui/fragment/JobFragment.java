/*
 * Shows one job as a sequence of screen pages with booking, start and navigation buttons, and runs
 * a countdown while the job is being carried out. When the view is built, the job and screen list
 * are read from the hosting BaseMapActivity, the screens are ordered by following single successor
 * links, and the booking button is chosen from the job's marked state. Pressing start checks GPS,
 * location and storage permissions, then enters realization mode: answers are cleared, the timer
 * starts and the pager reloads from its first page. While the timer runs, the page listener pushes
 * the pager back to a return position when a page is invalid. Remaining seconds and the
 * realization flag survive recreation through the saved-state bundle.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.JobPagerAdapter;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.model.job.Screen;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.database.DataBaseManager;
import pl.cytanix.buzzbee.interfaces.MapActivityCallbacks;
import pl.cytanix.buzzbee.models.JobsSingleton;
import pl.cytanix.buzzbee.ui.activity.BaseMapActivity;
import pl.cytanix.buzzbee.ui.animations.DepthPageTransformer;
import pl.cytanix.buzzbee.ui.controls.CRButton;
import pl.cytanix.buzzbee.utils.DialogSettings;
import pl.cytanix.buzzbee.utils.GPSTracker;
import pl.cytanix.buzzbee.utils.LocationServicesDisabledException;
import pl.cytanix.buzzbee.utils.LocationUtils;
import pl.cytanix.buzzbee.utils.StringUtils;
import pl.cytanix.buzzbee.utils.TimeUtils;

/**
 * The host activity must implement MapActivityCallbacks and also be a BaseMapActivity, because
 * both views of it are used throughout.
 */
public class JobFragment extends Fragment {

    public static final int FIRST_ITEM = 0;
    /**
     * Passed as the timeout to GPSTracker.requestSingleUpdate when a job is started.
     */
    public static final int LOCATION_TIMEOUT = 30000;
    public static final int ACCURACY_DIVIDER = 2;
    /**
     * Converts between seconds and the milliseconds CountDownTimer works in, and is also its tick
     * interval, so the countdown ticks about once a second.
     */
    static final int MILISEC = 1000;
    /**
     * In minutes: the running-out warning fires when 2 * 60 = 120 seconds remain.
     */
    static final int TIME_TO_SHOW_WARNING = 2;
    private static final String TAG = JobFragment.class.getSimpleName();
    /**
     * The duration, inRealization and timeString values are the saved-state bundle keys.
     */
    private static final String duration = "duration";
    private static final String inRealization = "inRealization";
    private static final String inRealizationString = "inRealization";
    private static final String timeString = "time";
    private static final int firstTaskAfterInitialPage = 2;
    /**
     * Hours, minutes and seconds, each zero-padded to two digits, for example "01:02:05".
     */
    private static final String timeFormat = "%02d:%02d:%02d";
    /**
     * Set when beginJob asks for a location fix, and cleared by the progress dialog's cancel
     * button or by startRealizationPlaceJob.
     */
    private boolean isCheckJobPlaceRealization;
    /**
     * Moved by exactly one on each page selection rather than copied from the position; reset to
     * FIRST_ITEM when the pager is reloaded.
     */
    private int currentPage = 0;
    @InjectView(R.id.viewpager)
    ViewPager viewPager;
    private JobPagerAdapter pagerAdapter;
    private CRButton jobItemViewBackButton;
    private CRButton jobItemViewNextButton;
    private LinearLayout jobItemViewNextButtonLayout;
    private LinearLayout jobItemViewBackButtonLayout;
    private CRButton jobItemReserve;
    private CRButton jobItemBook;
    /**
     * Bitmap cache keyed by string; its capacity and entry sizes are both counted in kilobytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * The host activity, set in onAttach and cleared in onDetach, which is why later callbacks
     * check it for null.
     */
    private MapActivityCallbacks mCallback;
    private Job job;
    /**
     * One JobItemFragment per ordered screen; the adapter receives this same list, so index i is
     * pager position i.
     */
    private List<JobItemFragment> fragmentList;
    @InjectView(R.id.jobTimerText)
    TextView timer;
    private boolean inRealizationMode = false;
    /**
     * Guards against a second countdown; stopTime and onFinish clear it.
     */
    private boolean isTimerOn = false;
    private CountDownTimer countDownTimer;
    /**
     * Remaining seconds from the last visible tick; null until the first such tick.
     */
    private Long durationSeconds;
    private boolean isValidCurrentPage = true;
    private boolean isPreviousPageValid;
    /**
     * Page the pager is sent back to when scrolling reaches an invalid page during realization.
     */
    private int positionToReturn;
    private boolean lockPage = true;
    /**
     * Set once the location is judged wrong for the job; after that, the place route opens
     * navigation instead of starting.
     */
    private boolean isLeaving = false;
    private ProgressDialog progressDialog;
    private LinearLayout jobItemNoAccess;
    private CRButton jobItemStart;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException here if the host does not implement the callbacks, before
        // onCreate relies on mCallback.
        checkListenerImplementation(context);

    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same check for the Activity overload; assigning the same host twice has no further
        // effect.
        checkListenerImplementation(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
        // Drops pending GPSTracker callbacks, whose handlers use this fragment's job, activity and
        // views.
        GPSTracker.removeCallbacks();
    }

    @Override
    public void onPause() {
        super.onPause();
        GPSTracker.removeCallbacks();
    }

    private void checkListenerImplementation(Context context) {
        if (context instanceof MapActivityCallbacks) {
            mCallback = (MapActivityCallbacks) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement MapActivityCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The platform action bar is hidden for as long as the job is shown.
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }

        super.onCreate(savedInstanceState);

        // Marks a job as open in the host; onDestroyView resets the job-open and fragment-open
        // flags but not preventOpenJob.
        mCallback.preventOpenJob(true);
        mCallback.isJobOpen(true);
        mCallback.isJobFragmentOpen(true);

        // Maximum heap in KiB; a 256 MiB heap gives 262144, and one eighth of that is a 32768 KiB
        // cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts each entry in KiB to match the capacity; a 1024x1024 ARGB bitmap of 4 MiB
                // counts as 4096.
                return (bitmap.getByteCount() / 1024);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Loading layout
        View rootView = inflater.inflate(R.layout.fragment_job, container, false);
        // Fills viewPager and timer and attaches the start and reserve click handlers; everything
        // below that touches those views depends on it.
        ButterKnife.inject(this, rootView);

        initComponents(rootView);

        // Loads the job before the booking checks below use it, and restarts the countdown when
        // the fragment is recreated.
        attendJobAndTextView(savedInstanceState, rootView);

        // These only install click listeners on the next and back controls.
        goForth();
        goBack();

        if (currentPage == 0) {
            jobItemViewBackButton.setVisibility(View.GONE);
        }

        mCallback.isJobOpen(true);

        // The list must exist before initializePageViewer hands it to the adapter.
        fillFragmentList();

        initializePageViewer();

        // A marked job turns the button into un-book; the confirmation message depends on whether
        // 15 minutes have passed since marked_at.
        if (job != null && job.isMarked()) {

            jobItemBook.setVisibility(View.VISIBLE);
            jobItemBook.setText(R.string.un_book);

            try {

                // Computed once, when the view is built, so the flag passed to unBookJob reflects
                // that moment and not when the dialog is confirmed.
                boolean isPast15m = job.getMarked_at() != null && isPast15m();
                final boolean isPast15mFinal = isPast15m;

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.un_book_confirm_dialog_title)
                        .setMessage(isPast15m ? R.string.un_book_confirm_dialog_message_past15m : R.string.un_book_confirm_dialog_message_before15m)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMapActivity().unBookJob(job, isPast15mFinal);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                jobItemBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.create().show();
                    }
                });

            } catch (ParseException e) {
                // A null or unparsable marked_at hides the button rather than offering an un-book
                // without a known time.
                Log.e(TAG, "book time parse exception ", e);
                jobItemBook.setVisibility(View.GONE);
            }

        } else {

            // Booking is offered only when both user and job allow it and the job is not already
            // being carried out.
            if (canUserBookJob(App.getInstance().getCurrentUser()) && !inRealizationMode) {
                jobItemBook.setVisibility(View.VISIBLE);
                jobItemBook.setText(R.string.book);
                jobItemBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showConfirmBookingJobDialog();
                    }
                });
            } else {
                jobItemBook.setVisibility(View.GONE);
            }
        }

        // True draws pages in reverse order, which the depth transformer uses to stack the leaving
        // page under the new one.
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        return rootView;

    }

    @Override
    public void onDestroyView() {
        mCallback.isJobOpen(false);
        mCallback.isJobFragmentOpen(false);
        // Shows the host toolbar again as the job view goes away.
        getMapActivity().setToolbarVisibility(true);
        super.onDestroyView();
    }

    /**
     * The countdown belongs to this instance: a fragment restored after this one starts its own.
     */
    @Override
    public void onDestroy() {
        stopTime();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // call super method
        super.onResume();
        // Reapplies the realization labels, for example after timerAction restored the flag into a
        // freshly inflated layout.
        if (inRealizationMode) {
            jobItemStart.setText(R.string.further);
            jobItemReserve.setText(R.string.previous_screens);
            jobItemReserve.setEnabled(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Absent before the first visible tick; a restore then reads the missing key as 0.
        if (durationSeconds != null) {
            outState.putLong(duration, durationSeconds);
        }
        outState.putBoolean(inRealization, inRealizationMode);
        // Save time in milliseconds, so a restore can subtract the time spent away.
        outState.putLong(timeString, new Date().getTime());

        Log.i(TAG, "SAVE");
        super.onSaveInstanceState(outState);
    }

    private void showConfirmBookingJobDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.confirm_booking_job_title)
                .setMessage(R.string.confirm_booking_job_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getMapActivity().bookJob(job);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    public boolean hasBitmap(String bitmapKey) {
        Log.d(TAG, "hasBitmap() called with: " + "bitmapKey = [" + bitmapKey + "]");
        // LruCache.get also marks the entry as recently used, so checking a key delays its
        // eviction.
        return mMemoryCache.get(bitmapKey) != null;
    }

    public Bitmap loadBitmapCashe(String bitmapKey) {
        Log.d(TAG, "loadBitmapCashe() called with: " + "bitmapKey = [" + bitmapKey + "]");
        // Returns null on a cache miss.
        return mMemoryCache.get(bitmapKey);
    }

    public void addBitmap(String bitmapKey, Bitmap bitmap) {
        Log.d(TAG, "addBitmap() called with: " + "bitmapKey = [" + bitmapKey + "], bitmap = [" + bitmap + "]");

        // LruCache.put rejects null keys and values, so such input is dropped here instead; an
        // empty key is dropped as well.
        if (!StringUtils.isNullOrEmpty(bitmapKey) && bitmap != null) {
            mMemoryCache.put(bitmapKey, bitmap);
        }
    }

    private void fillFragmentList() {
        fragmentList = new ArrayList<>();
        // Each ordered screen becomes a page that also receives this fragment.
        List<Screen> screens = ((BaseMapActivity) getActivity()).getScreenList();

        for (Screen screen : getScreensInOrder(screens)) {
            fragmentList.add(JobItemFragment.newInstance(screen, this));
        }
    }

    private void initializePageViewer() {
        pagerAdapter = new JobPagerAdapter(getFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // Opens at the last answered screen; the listener is added afterwards, so this jump does
        // not change currentPage.
        viewPager.setCurrentItem(getLastAnsweredScreen());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Validation runs only while the countdown is on, that is, during realization.
                if (isTimerOn) {
                    isValidCurrentPage = fragmentList.get(position).isValid();
                    if ((position - 1) >= 0) {
                        // On page 0 there is no previous page, so the value from the last check is
                        // kept.
                        isPreviousPageValid = fragmentList.get(position - 1).isValid();
                    }
                    // For example, with positionToReturn 2 and an invalid page 3, scrolling onto 3
                    // snaps back to 2; an invalid previous page snaps back on any move.
                    if ((!isValidCurrentPage && position > positionToReturn) || !isPreviousPageValid) {
                        viewPager.setCurrentItem(positionToReturn);
                    }
                    fragmentList.get(position).scrollValidation();
                }

            }

            @Override
            public void onPageSelected(int position) {
                // One step per selection whatever the jump: going from 0 to 3 raises currentPage
                // only to 1, and reselecting the same position lowers it.
                if (position > currentPage) {
                    currentPage++;
                    slideRightAction(position);
                } else {
                    currentPage--;
                    slideLeftAction(position);
                }
            }


        });

    }

    private void initComponents(View rootView) {
        jobItemViewBackButton = (CRButton) rootView.findViewById(R.id.jobItemViewBackButton);
        jobItemViewNextButton = (CRButton) rootView.findViewById(R.id.jobItemViewNextButton);
        jobItemViewNextButtonLayout = (LinearLayout) rootView.findViewById(R.id.jobItemViewNextButtonLayout);
        jobItemViewBackButtonLayout = (LinearLayout) rootView.findViewById(R.id.jobItemViewBackButtonLayout);
        jobItemReserve = (CRButton) rootView.findViewById(R.id.jobItemReserve);
        jobItemBook = (CRButton) rootView.findViewById(R.id.jobItemBook);
        jobItemNoAccess = (LinearLayout) rootView.findViewById(R.id.noAcces);
        jobItemStart = (CRButton) rootView.findViewById(R.id.jobItemStart);
    }

    @OnClick(R.id.jobItemStart)
    public void startJobRealization() {

        // Without a job the press does nothing; a place with non-exclusive locations takes the
        // place route, and every other job takes the second route.
        if (job != null) {
            if (!job.getStartConditions().getLocationsExclusive() && job.getPlace() != null) {

                beginJobWithPlace();

            } else {

                beginJobWithoutPlaceOrWithExcludedPlace();

            }
        }
    }

    @OnClick(R.id.jobItemReserve)
    public void cancelJobRealizationOrBook(View view) {
        // Reserve and back both delegate to the activity with the clicked view, which tells them
        // apart.
        Log.d(TAG, "cancelJobRealizationOrBook: ");
        ((BaseMapActivity) getActivity()).backButtonClickService(view);

    }

    private void nextButtonClickAction() {
        ((BaseMapActivity) getActivity()).nextButtonClickService();
    }

    /**
     * Toggling visibility and setting a fresh adapter forces pages to be rebuilt, and the pager
     * starts again at its first page.
     */
    private void cleanAndReloadViewPager() {
        viewPager.destroyDrawingCache();
        viewPager.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        pagerAdapter = new JobPagerAdapter(getFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A fresh adapter shows page 0, so the counter and back button are reset to match.
        currentPage = FIRST_ITEM;
        jobItemViewBackButton.setVisibility(View.GONE);
    }

    public void goForth() {
        jobItemViewNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextButtonClickAction();
            }
        });
        jobItemViewNextButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextButtonClickAction();
            }
        });
    }

    public void goBack() {
        Log.d(TAG, "goBack: ");
        jobItemViewBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseMapActivity) getActivity()).backButtonClickService(view);
            }
        });
        jobItemViewBackButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseMapActivity) getActivity()).backButtonClickService(view);
            }
        });
    }

    private void attendJobAndTextView(Bundle savedInstanceState, View rootView) {
        // Get current job
        job = ((BaseMapActivity) getActivity()).currentJob;

        // Change the view
        TextView jt = (TextView) rootView.findViewById(R.id.jobTitleText);
        // The title view may be missing from the layout, and the activity may have no current job.
        if (jt != null && job != null) {
            jt.setText(job.getTitle());
        }

        if (savedInstanceState != null) {
            timerAction(savedInstanceState);
        }
    }

    private void timerAction(Bundle savedInstanceState) {
        long initDuration = savedInstanceState.getLong(duration);
        long time = savedInstanceState.getLong(timeString);
        // For example, 600 seconds saved and restored 5000 ms later gives 600 - 5000 / 1000 = 595;
        // integer division drops partial seconds.
        long timePast = new Date().getTime() - time;
        inRealizationMode = savedInstanceState.getBoolean(inRealization);
        Log.e(TAG, "RESTORE");
        // A countdown is restarted only if realization was running when the state was saved.
        if (inRealizationMode) {
            startTimer(initDuration - timePast / MILISEC);
        }
    }

    private void slideLeftAction(int position) {
        // Back is hidden on reaching the first page; next reappears whenever the current page is
        // not the last.
        if (currentPage == 0) {
            jobItemViewBackButton.setVisibility(View.GONE);
        }

        setPositionToReturn(position);

        if (currentPage < pagerAdapter.getCount() - 1) {
            jobItemViewNextButton.setVisibility(View.VISIBLE);
        }
        viewPager.destroyDrawingCache();
    }

    private void setPositionToReturn(int position) {
        // positionToReturn ends up as position either way; the condition only decides whether
        // lockPage is cleared.
        if ((!isValidCurrentPage && lockPage) || isPreviousPageValid) {
            lockPage = false;
            positionToReturn = position;
        }
        positionToReturn = position;
    }

    private void slideRightAction(int position) {
        isValidCurrentPage = fragmentList.get(position).isValid();
        // Needs a position of at least 1, as a move to the right implies.
        isPreviousPageValid = fragmentList.get(position - 1).isValid();

        setPositionToReturn(position);

        if (currentPage > 0) {
            jobItemViewBackButton.setVisibility(View.VISIBLE);
        }

        // With 5 pages, next is hidden once currentPage reaches 4.
        if (currentPage == (pagerAdapter.getCount() - 1)) {
            jobItemViewNextButton.setVisibility(View.GONE);
        }
        viewPager.destroyDrawingCache();
    }

    private void beginJobWithPlace() {

        // After a wrong-location result, the same button opens navigation to the job's place
        // instead.
        if (!isLeaving) {
            // checkIfGPSIsEnabled creates and shows the progress dialog that each branch here
            // dismisses.
            if (checkIfGPSIsEnabled()) {
                progressDialog.dismiss();
                beginJob();
            } else {
                progressDialog.dismiss();
                mCallback.showLocationSettingsDisabledAlert();
            }
        } else {
            progressDialog.dismiss();
            openNavigation(job.getPlace().getLat(), job.getPlace().getLng());
        }
    }

    private void beginJobWithoutPlaceOrWithExcludedPlace() {
        // Exclusive locations go through the GPS check and beginJob; otherwise storage permissions
        // are requested without a location check.
        if (job.getStartConditions().getLocationsExclusive()) {
            if (checkIfGPSIsEnabled()) {
                progressDialog.dismiss();
                beginJob();
            } else {
                progressDialog.dismiss();
                mCallback.showLocationSettingsDisabledAlert();
            }
        } else {


            // On this route no GPS check has run, so the progress dialog may never have been
            // created.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            requestPermissions();
        }
    }

    private void beginJob() {

        // Once realization has started, start acts as the next button.
        if (!inRealizationMode) {

            jobItemBook.setVisibility(View.GONE);
            isCheckJobPlaceRealization = true;

            try {
                GPSTracker.requestSingleUpdate(getContext(), new GPSTracker.LocationCallback() {

                    @Override
                    public void onNewLocationAvailable(Location location) {

                        // The fix is stored even when it is null or too far away.
                        JobsSingleton.setLocation(location);

                        if (location != null && LocationUtils.isCurrentLocationGoodFor(job)) {

                            if (getMapActivity() != null) {
                                // A good fix only starts the activity's location updates; this
                                // path does not call startRealizationPlaceJob itself.
                                getMapActivity().startLocationUpdates(true);
                            }

                        } else {
                            // A null fix or one not good for the job switches the buttons to the
                            // navigation state.
                            setTheWrongMessageAboutTheDistance();
                        }
                    }


                    @Override
                    public void timeout() {
                        Log.d(TAG, "timeout: timeout");
                        if (mCallback != null) {
                            mCallback.showJobGpsTimeoutDialog();
                        }
                    }
                }, LOCATION_TIMEOUT);
            } catch (LocationServicesDisabledException e) {
                // With location services disabled, the failure is only logged and the buttons stay
                // as they were.
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            nextButtonClickAction();
        }
    }

    public void startRealizationPlaceJob() {
        isCheckJobPlaceRealization = false;

        if (LocationUtils.isCurrentLocationGoodFor(job)) {

            // The location is checked again before the permissions are requested and realization
            // begins.
            requestPermissions();

        } else {
            setTheWrongMessageAboutTheDistance();
        }
    }

    private void requestPermissions() {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // Realization starts only when both storage permissions are granted; the
                        // settings prompt for a permanent denial is checked separately.
                        if (report.areAllPermissionsGranted()) {
                            startRealizationMode();
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            DialogSettings.showSettingsDialog(getActivity());
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The rationale step is skipped, and the request simply continues.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();

    }

    private void setTheWrongMessageAboutTheDistance() {
        jobItemStart.setText(getString(R.string.lead));
        jobItemReserve.setText(getString(R.string.previous_screens));
        jobItemReserve.setEnabled(true);
        jobItemNoAccess.setVisibility(View.VISIBLE);
        // From now on, beginJobWithPlace opens navigation to the job instead of checking GPS.
        isLeaving = true;
    }

    private void startRealizationMode() {

        if (!inRealizationMode) {
            // Old files and answers are cleared before the flag is set, so a second press skips
            // straight to the next button action.
            getMapActivity().clearTempDir();
            getMapActivity().clearAnswers();
            positionToReturn = FIRST_ITEM;
            // Must come before startTimer so that startTimer(Job) takes its realization branch and
            // counts from the job's start time.
            setRealizationMode();

            for (JobItemFragment fr : fragmentList) {
                fr.clearList();
            }

            startTimer();
            jobItemStart.setText(R.string.further);
            jobItemReserve.setText(R.string.previous_screens);
            jobItemReserve.setEnabled(true);
            viewPager.setCurrentItem(0);

            // Rebuilds the pages from the cleared fragments and returns to page 0 before the
            // activity is told the job started.
            cleanAndReloadViewPager();
            getMapActivity().startJob(job);

        } else {
            nextButtonClickAction();
        }
    }

    public ProgressDialog getProgressDialog() {

        // Each call creates and shows a new dialog and replaces the field, which callers then
        // dismiss.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.get_gps_localization));
        progressDialog.setCancelable(false);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling drops the pending place check, which
                        // isCheckJobPlaceRealization() reports.
                        setIsCheckJobPlaceRealization(false);
                    }
                });

        progressDialog.show();

        return progressDialog;
    }

    private void showTimeRunningOutDialog() {
        if (mCallback != null) {
            mCallback.showTimeRunningOutDialog();
        }
    }

    public void startTimer() {
        // Uses the activity's current job, not the field set when the view was built.
        startTimer(((BaseMapActivity) getActivity()).currentJob);
    }

    private void startTimer(Job job) {
        long timeLeftSec;
        if (job != null) {

            // A duration of 3600 seconds started 600 seconds ago leaves 3000; that value is used
            // only in realization mode.
            if (job.getStartTime() != null) {

                Date jobStartDate = TimeUtils.getDateFromString(job.getStartTime());


                long timePast = new Date().getTime() - jobStartDate.getTime();
                timeLeftSec = job.getDuration() - timePast / MILISEC;

                Log.d(TAG, "RESTORED TIME LEFT :" + timeLeftSec);

                if (inRealizationMode) {
                    startTimer(timeLeftSec);
                }
            }
            // When the countdown already started from the remaining time, isTimerOn makes this
            // full-duration call a no-op.
            startTimer(Long.valueOf(job.getDuration()));
        }
    }

    private void startTimer(Long start) {
        // Only one countdown can run; stopTime or onFinish must clear the flag before another can
        // start.
        if (!isTimerOn) {
            try {
                isTimerOn = true;
                // Seconds become milliseconds, for example 3000 * 1000, with a tick every 1000 ms.
                countDownTimer = new CountDownTimer(start * MILISEC, MILISEC) {

                    // update the UI every second
                    @Override
                    public void onTick(long l) {
                        // Ticks while the fragment is hidden skip both the display and
                        // durationSeconds.
                        if (isVisible()) {

                            // Milliseconds left become whole seconds, for example 125400 gives
                            // 125.
                            durationSeconds = l / MILISEC;
                            timer.setText(getRemainingTime());

                            if (shouldShowTimeRunningOutDialog()) {
                                showTimeRunningOutDialog();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Even when the fragment is no longer added, the job's stored data is
                        // removed and the job left, provided an activity is still attached.
                        if (isAdded()) {
                            timer.setText(JobFragment.this.getString(R.string.times_over));
                            isTimerOn = false;
                        }
                        if (getActivity() != null) {
                            new DataBaseManager().removeDataForJob(job);
                            ((BaseMapActivity) getActivity()).doLeaveCurrentJob();
                        }
                    }
                }.start();

            } catch (Exception e) {
                Log.e(TAG, "Timer error");
            }
        }
    }

    private String getRemainingTime() {
        // For example, 3725 seconds gives 1, 2 and 5, shown as "01:02:05".
        return String.format(Locale.getDefault(), timeFormat,
                durationSeconds / 3600,
                durationSeconds % 3600 / 60,
                durationSeconds % 60
        );
    }

    private boolean shouldShowTimeRunningOutDialog() {
        // Exact match only, so the warning fires solely on a visible tick that lands on 120
        // seconds.
        return durationSeconds == (TIME_TO_SHOW_WARNING * 60);
    }

    public void stopTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the flag lets startTimer run again later.
            isTimerOn = false;
        }
    }

    private void openNavigation(double lat, double lng) {
        Location mCurrentLocation = ((BaseMapActivity) getActivity()).getmCurrentLocation();

        // Without a current fix from the activity, only a toast is shown and no route opens.
        if (mCurrentLocation == null) {
            Toast.makeText(getActivity(), R.string.no_location_avaliable_yet, Toast.LENGTH_LONG).show();
        } else {
            String mLat = Double.toString(mCurrentLocation.getLatitude());
            String mLon = Double.toString(mCurrentLocation.getLongitude());
            // Directions from the current fix to the job's coordinates.
            String uri = "http://maps.google.com/maps?saddr=" + mLat + "," + mLon + "&daddr=" + lat + "," + lng;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

            // Pins the intent to the Google Maps app; if that app is missing, startActivity throws
            // and a toast is shown.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException | IllegalArgumentException ex) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.noGoogleMapsMessage), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private boolean checkIfGPSIsEnabled() {
        // The spinner is shown before the check; every caller dismisses it on both outcomes.
        getProgressDialog().show();
        return LocationUtils.isGPSEnabled(getActivity());
    }

    private boolean canUserBookJob(User user) {
        boolean canBook = false;
        try {
            // Any NullPointerException thrown while reading the flags leaves the result false.
            if (user != null && job != null && job.isMark_allowed() && user.getReservation_allowed()) {
                canBook = true;
            }
        } catch (NullPointerException e) {
        }
        return canBook;
    }

    /**
     * A trailing Z (UTC) is replaced with the zero offset so the Z pattern can parse it. Exactly 15
     * minutes counts as past. A null marked_at throws ParseException, which hides the button.
     */
    private boolean isPast15m() throws ParseException {
        boolean past15m = false;
        SimpleDateFormat sdf = new SimpleDateFormat(TimeUtils.DATE_FORMAT_WITH_TIMEZONE, Locale.getDefault());

        if (job.getMarked_at() == null) {
            throw new ParseException("Market at is null", 0);
        } else {
            String marked_at = job.getMarked_at();
            Date bookData = sdf.parse(marked_at.replaceAll("Z$", "+0000"));

            if (bookData != null) {
                long current = System.currentTimeMillis();
                long bookTime = bookData.getTime();
                long diff = current - bookTime;
                // toMinutes truncates, so 14 minutes 59 seconds gives 14, which is not past; a
                // marked_at in the future gives a negative value and false.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                Log.d(TAG, "time from book job: " + (minutes) + "[m]");

                if ((int) minutes >= 15) {
                    past15m = true;
                }
            }
        }

        return past15m;
    }

    protected BaseMapActivity getMapActivity() {
        return ((BaseMapActivity) getActivity());
    }

    private void setRealizationMode() {
        inRealizationMode = true;
        jobItemBook.setVisibility(View.GONE);
        viewPager.setCurrentItem(currentPage);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        mCallback.isRealizationMode(true);
    }

    public void hideBookButton() {
        if (jobItemBook.getVisibility() != View.GONE) {
            jobItemBook.setVisibility(View.GONE);
        }
    }

    public boolean isInRealizationMode() {
        return inRealizationMode;
    }

    public void setIsCheckJobPlaceRealization(boolean isCheckJobPlaceRealization) {
        this.isCheckJobPlaceRealization = isCheckJobPlaceRealization;
    }

    public boolean isCheckJobPlaceRealization() {
        return isCheckJobPlaceRealization;
    }

    private int getLastAnsweredScreen() {
        int index = 0;
        // Returns the last answered index, not the first unanswered one: answers on 0 and 2 give
        // 2, and none give 0.
        for (int i = 0; i < pagerAdapter.getFragmentList().size(); i++) {
            if (pagerAdapter.getFragmentList().get(i).isScreenAnswered()) {
                index = i;
            }
        }

        return index;
    }

    private List<Screen> getScreensInOrder(List<Screen> screens) {
        List<Screen> result = new ArrayList<>();
        // An empty input gives an empty result and therefore no pages.
        if (!screens.isEmpty()) {
            result.add(screens.get(0));
        }

        // Follows the next link only from a screen with exactly one next; the chain ends at zero
        // or several links, or at an id not in the list, and screens never reached are left out.
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getNext().size() == 1) {
                for (int j = 0; j < screens.size(); j++) {
                    if (result.get(i).getNext().get(0).getId() == screens.get(j).getId()) {
                        result.add(screens.get(j));
                        break;
                    }
                }
            }
        }
        return result;
    }
}
