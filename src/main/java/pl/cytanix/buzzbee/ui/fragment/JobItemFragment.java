/*
 * Builds one page of a job form from a Screen: each Block becomes a view (text, number, single or
 * multiple choice, photo, image, timer, web page, audio or caption), and the views are stacked in
 * a vertical layout. Answers go back as strings through the host's setAnswer. The Screen arrives
 * wrapped with Parceler in the arguments, and onCreate unwraps it before onViewCreated builds the
 * views. A photo passes through a chain of steps: a tap, a Dexter camera permission check, a
 * camera intent writing to a new MediaStore entry, onActivityResult, a preview, then a background
 * Base64 encode whose result is stored as the answer. Input views are kept in per-kind lists so
 * scrollValidation can mark required blocks still unanswered.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

import pl.cytanix.buzzbee.DecodeImageToBase64Task;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.BlockType;
import pl.cytanix.buzzbee.api.model.job.Block;
import pl.cytanix.buzzbee.api.model.job.Data;
import pl.cytanix.buzzbee.api.model.job.Option;
import pl.cytanix.buzzbee.api.model.job.Quality;
import pl.cytanix.buzzbee.api.model.job.Screen;
import pl.cytanix.buzzbee.models.TimerTaskDataHolder;
import pl.cytanix.buzzbee.ui.activity.BaseMapActivity;
import pl.cytanix.buzzbee.ui.controls.CRButton;
import pl.cytanix.buzzbee.ui.views.utils.BlockTextWatcher;
import pl.cytanix.buzzbee.utils.BlocksFabric;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.DialogSettings;
import pl.cytanix.buzzbee.utils.GenericToast;
import pl.cytanix.buzzbee.utils.ImageCalculation;
import pl.cytanix.buzzbee.utils.Utils;

public class JobItemFragment extends Fragment {

    /**
     * Bundle key under which the pending camera output Uri survives instance-state saving, so a
     * recreated fragment still knows where the photo went.
     */
    public static final String FILE_URI = "file_uri";
    private static final String DOT = ".";
    private static final String SLASH = "/";
    /**
     * Quality handed to ImageCalculation.decodeImage for the on-screen preview only; the stored
     * answer is encoded with COMPRESSION instead.
     */
    private static final int QUALITY = 65;
    /**
     * Request code that onActivityResult matches to tell the camera's result apart from any other.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 10001;
    /**
     * Bundle key for photoBlockId; the int is wrapped with Parceler because the Bundle call used
     * takes a Parcelable.
     */
    public static final String PHOTO_BLOCK_ID = "photoBlockId";
    private static final String HASH = "#";
    private static final String SCREEN_PARCEL = "screen_parcel";
    private static String TAG = JobItemFragment.class.getSimpleName();
    /**
     * Static file-system path of the MediaStore entry the camera writes to, shared by every
     * instance. previewCapturedImage decodes it and getTimeStampFromPhotoUri parses its file name
     * as a number of milliseconds.
     */
    private static String photoUriWithTimestamp;
    /**
     * Static path shared by every instance and every audio block, so a new recording overwrites
     * the previous one; set in onViewCreated.
     */
    private static String mAudioFileName = null;
    /**
     * Static percentage passed to DecodeImageToBase64Task. Each photo block built overwrites it,
     * so the last photo block built on any screen sets it for all of them; for example a quality
     * compression of 0.8 becomes 80.
     */
    private static int COMPRESSION = 70;
    private BaseMapActivity activity;
    private Screen screen;
    private View view;
    private FrameLayout photoAreaView;
    private Uri photoUri;
    /**
     * Size limits for the encoded photo. getPhotoBlock resets both for each photo block from its
     * quality, or to 1000 when it has none.
     */
    private int MAX_WIDTH = 1000;
    private int MAX_HEIGHT = 1000;
    /**
     * Id of the block being photographed, kept across recreation so onActivityResult can find its
     * photo area again by tag.
     */
    private int photoBlockId;
    private ProgressDialog progressDialog;
    /**
     * Views kept per kind of input for scrollValidation. The image, photo, text and number lists
     * skip a view whose tag text matches one already held; clearList empties all of them.
     */
    private ArrayList<ImageView> listImageView = new ArrayList<>();
    private ArrayList<RadioGroup> radioGroupArrayList = new ArrayList<>();
    private ArrayList<EditText> numberEditTextArrayList = new ArrayList<>();
    private ArrayList<EditText> editTextArrayList = new ArrayList<>();
    private ArrayList<FrameLayout> frameLayouts = new ArrayList<>();
    private ArrayList<View> radioButtonViews = new ArrayList<>();
    private ArrayList<View> checkBoxViews = new ArrayList<>();
    private Block block;
    /**
     * One holder per running or stopped timer, matched by block id; getTimerHolder removes the
     * match as it reads it.
     */
    private ArrayList<TimerTaskDataHolder> timerTaskDataHolders = new ArrayList<>();
    /**
     * Set only by newInstance. A fragment made any other way has it null, which getView and the
     * photo code check for.
     */
    private JobFragment parentFragment;
    /**
     * Copied from the parent on each getView. When false, the builders get false and the photo
     * area and audio buttons are disabled.
     */
    private boolean inRealization;
    /**
     * Null whenever no recording is running; onPause releases and clears it, as it does mPlayer.
     */
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private RecordButton mRecordButton = null;
    private PlayButton mPlayButton = null;
    /**
     * Forwards text and number edits to the host. It reads interactionListener at call time, so
     * the host attached at that moment is the one that receives them.
     */
    private BlockTextWatcher.BlockTextChangedListener blockTextChangedListener =
            (block, answer) -> this.interactionListener.setAnswer(block,answer);

    /**
     * The Screen travels in the arguments so the framework can rebuild the fragment with it. The
     * parent reference is only a field and is not in the Bundle.
     */
    public static JobItemFragment newInstance(Screen screen, JobFragment jobFragment) {
        JobItemFragment fragment = new JobItemFragment();
        fragment.parentFragment = jobFragment;
        Bundle src = new Bundle();
        src.putParcelable(SCREEN_PARCEL, Parcels.wrap(screen));
        fragment.setArguments(src);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates an empty container; onViewCreated fills it with one view per block.
        return inflater.inflate(R.layout.fragment_job_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout lin = (LinearLayout) view.findViewById(R.id.jobItemView);

        TextView screenTitle = (TextView) view.findViewById(R.id.screenTitleText);
        if (screenTitle != null) screenTitle.setText(screen.getTitle());
        // Blocks are appended in screen order. Each getView call overwrites the view and block
        // fields, and the ids of required blocks are registered with the activity.
        for (Block block : screen.getBlocks()) {
            lin.addView(getView(block));
            if(block.isRequired()) {
                ((BaseMapActivity)getActivity()).addRequiredBlockId(block.getId());
            }
        }
        // One fixed file in the external storage root serves every audio block for recording and
        // playback.
        mAudioFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mAudioFileName += "/audiorecordtest.mp3";
    }


    @Override
    public void onDestroyView() {
        Log.i(TAG, "-- view destroyed --");
        super.onDestroyView();
        // Any exception here, a null parent included, is only logged so that tearing down the view
        // always completes.
        try{
            parentFragment.viewPager.destroyDrawingCache();
        }catch(Exception ex){
            Log.e(TAG, "onDestroyView: caught:  " , ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "-- created --");
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, which reads screen. setRetainInstance keeps this instance,
        // and with it fields such as photoUri and parentFragment, across activity re-creation.
        screen = Parcels.unwrap(getArguments().getParcelable(SCREEN_PARCEL));
        activity = (BaseMapActivity) getActivity();
        setRetainInstance(true);
    }

    private View getView(Block block) {
        // Each builder below writes its result into the field view, which this method returns. The
        // field block ends up holding the last block built on this screen. saveBase64ImageToDB
        // reads that field, which captureImage and the camera's result set to the block being
        // photographed.
        this.block = block;
        // This local shadows the activity field with the current host.
        BaseMapActivity activity = (BaseMapActivity) getActivity();
        // The mode comes from the parent. Without one, realization mode is assumed and the
        // activity is told so, which keeps inputs enabled.
        if (parentFragment != null) {
            inRealization = parentFragment.isInRealizationMode();
        } else {
            inRealization = true;
            ((BaseMapActivity)getActivity()).isRealizationMode(true);
            Crashlytics.log("Parent fragment was null, in getView of JobItemFragment.");
            Log.e(TAG, "Parent fragment was null, in getView of JobItemFragment.");
        }
        // Each builder stores its result in the view field. Unknown types fall through to a plain
        // caption.
        switch (block.getType()) {
            case BlockType.TEXT:
                getTextBlock(block);
                break;
            case BlockType.NUMBER:
                getNumberBlock(block);
                break;
            case BlockType.OPTION:
                getOptionBlock(block);
                break;
            case BlockType.OPTIONS:
                getOptions(block);
                break;
            case BlockType.PHOTO:
                getPhotoBlock(block);
                break;
            case BlockType.IMAGE:
                getImageBlock(block);
                break;
            case BlockType.TIMER:
                getTimerBlock(block);
                break;
            case BlockType.WEB_VIEW:
                getWebViewBlock(block);
                break;
            case BlockType.AUDIO:
                getAudioBlock(block);
                break;
            default:
                view = new BlocksFabric().getCaption(block, activity);
                break;
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the microphone and player when the page leaves the screen.
        // stopRecording and stopPlaying then find null and skip their own release.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Queries the content resolver for the row behind the Uri and reads its DATA column, which
     * holds the file path. The result is "" when there is no resolver or the query returns no
     * cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        String path = "";
        if (getActivity().getContentResolver() != null) {
            cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
                cursor.close();
            }
        }
        return path;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pending camera target and block id so onActivityResult can still finish the
        // capture in a recreated fragment; onActivityCreated reads them back.
        outState.putParcelable(FILE_URI, photoUri);
        outState.putParcelable(PHOTO_BLOCK_ID, Parcels.wrap(photoBlockId));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a restore carries saved values; a first start keeps the field defaults.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(FILE_URI);
            photoBlockId = Parcels.unwrap(savedInstanceState.getParcelable(PHOTO_BLOCK_ID));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Both overloads run the same check, so the listener is set whichever one the platform
        // calls.
        super.onAttach(context);
        checkListenerImplementation(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        checkListenerImplementation(activity);
    }

    private void checkListenerImplementation(Context context) {
        // A host that does not implement the listener fails at attach time with
        // ClassCastException; otherwise it is stored for setAnswer calls.
        if (!(context instanceof JobItemFragmentInteractionListener)) {
            throw new ClassCastException(getClass().getSimpleName()
                    + " must implement "
                    + JobItemFragmentInteractionListener.class.getSimpleName());
        }
        interactionListener = (JobItemFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no answer is sent to a detached host.
        interactionListener = null;
    }

    public void clearList() {
        listImageView.clear();
        radioGroupArrayList.clear();
        numberEditTextArrayList.clear();
        editTextArrayList.clear();
        frameLayouts.clear();
        radioButtonViews.clear();
        checkBoxViews.clear();
    }

    public void addToBlockList(Block block) {
    }

    private void getAudioBlock(Block block) {
        // The record and play buttons stack vertically, centred. The play button stays hidden
        // until a recording is stopped. The mRecordButton and mPlayButton fields hold the buttons
        // of the last audio block built.
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        // add button
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0);
        params.gravity=Gravity.CENTER_HORIZONTAL;
        params.setMargins(10,10,10,10);
        mRecordButton = new RecordButton(getContext(), block);
        ll.addView(mRecordButton, params);

        mPlayButton = new PlayButton(getContext());
        ll.addView(mPlayButton, params);
        mPlayButton.setVisibility(View.INVISIBLE);
        mPlayButton.setEnabled(inRealization);
        mRecordButton.setEnabled(inRealization);
        view = ll;
        addToBlockList(block);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void getWebViewBlock(Block block) {
        // The block's caption holds HTML, which is loaded inline with no base URL.
        view = new BlocksFabric().getWebView(block, activity, inRealization);

        WebView webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.clearCache(true);
        webView.loadDataWithBaseURL(null, block.getData().getCaption(), "text/html", "UTF-8", null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the web view draws in software.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.reload();
        addToBlockList(block);
    }

    private void getTimerBlock(final Block block) {
        Log.d(TAG, "getTimerBlock: creating block");
        // The button cycles through three listeners: start, then stop, then reset, which leads
        // back to start.
        view = new BlocksFabric().getTimer(block, activity, inRealization);

        TextView textView = view.findViewById(R.id.timerTextView);
        Button button = view.findViewById(R.id.timerBtn);

        button.setOnClickListener(getStartTimerTaskListener(block, textView));
        addToBlockList(block);

    }

    private void getImageBlock(Block block) {
        // The caption holds the address Picasso loads the image from.
        view = new BlocksFabric().getImage(block, activity, inRealization);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0);

        final ImageView image = view.findViewById(R.id.block_image_view);
        view.setLayoutParams(params);
        // The image view takes its container's tag so checkIfContainsImageView can recognise a
        // view already listed.
        image.setTag(view.getTag());
        Picasso.with(getActivity()).load(block.getData().getCaption()).into(image);

        if (listImageView.isEmpty()) {
            listImageView.add(image);
        } else {
            if (checkIfContainsImageView(image)) {
                listImageView.add(image);
            }
        }
        addToBlockList(block);
    }

    private boolean checkIfContainsImageView(ImageView image) {
        // Returns true when no stored view has the same tag text, meaning the new one may be
        // added, and false on a match.
        for (ImageView i : listImageView) {
            if (i.getTag().toString().equals(image.getTag().toString())) {
                return false;
            }
        }
        return true;
    }

    private void getPhotoBlock(final Block block) {
        // The area takes its container's tag, which onActivityResult and blockOf look up by
        // TAG_PHOTO_BLOCK plus the block id.
        view = new BlocksFabric().getPhoto(block, activity, inRealization);

        final FrameLayout photoArea = view.findViewById(R.id.block_photo_area);
        photoArea.setTag(view.getTag());
        // A tap first asks for the camera permission and only then captures.
        photoArea.setOnClickListener(v -> requestPermission(block, (FrameLayout) v));
        if(!inRealization){
            photoArea.setEnabled(false);
        }
        // Shows a photo already cached or answered for this block, or the placeholder.
        updatePhotoArea(photoArea,block);

        if (frameLayouts.isEmpty()) {
            frameLayouts.add(photoArea);
        } else {
            if (checkIfContainsFrameLayout(photoArea)) {
                frameLayouts.add(photoArea);
            }
        }
        // A block without quality data throws NullPointerException here and falls back to 1000 by
        // 1000 at 70. For example, width 800, height 600 and compression 0.65 give 800, 600 and
        // 65.
        try {
            Quality quality = block.getData().getQuality();
            MAX_WIDTH = quality.getWidth();
            MAX_HEIGHT = quality.getHeight();
            COMPRESSION = (int) (quality.getCompression() * 100);
            Log.d(TAG, "getPhotoBlock: photo parameters:" +
                    " MAX_WIDTH: " + MAX_WIDTH +
                    " MAX_HEIGHT: " + MAX_HEIGHT +
                    " COMPRESSION: " + COMPRESSION);
        } catch (NullPointerException e) {
            Log.e(TAG, "getPhotoBlock: ", e);
            MAX_WIDTH = 1000;
            MAX_HEIGHT = 1000;
            COMPRESSION = 70;
        }
        addToBlockList(block);
    }

    private void requestPermission(Block block, FrameLayout view) {
        // On grant, the capture starts and every photo area gets the normal border back, clearing
        // any red border from validation. On denial, the settings dialog is shown. When a
        // rationale is due, the request simply continues.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        captureImage(block, view);
                        changeBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bordered_box));
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        DialogSettings.showSettingsDialog(getActivity());
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private boolean checkIfContainsFrameLayout(FrameLayout photoArea) {
        // Same rule as checkIfContainsImageView: true means no photo area with that tag is listed
        // yet.
        for (FrameLayout f : frameLayouts) {
            if (f.getTag().toString().equals(photoArea.getTag().toString())) {
                return false;
            }
        }
        return true;
    }

    private void getOptions(final Block block) {
        view = new BlocksFabric().getMultipleChoiceView(block, activity, inRealization);

        // Only the tagged multiple-choice view is kept, for setWarningOnCheckBoxes; no listener is
        // added here.
        View checkBox = view.findViewWithTag(Constants.TAG_CHECK_BOX + block.getId());

        checkBoxViews.add(checkBox);
        addToBlockList(block);
    }

    private void getOptionBlock(final Block block) {
        view = new BlocksFabric().getSingleChoiceView(block, activity, inRealization);
        final RadioGroup rg=view.findViewWithTag(Constants.TAG_RADIO_GROUP+block.getId());
        // Stops the framework from saving and restoring the group's checked state on its own.
        rg.setSaveEnabled(false);
        // Any selection marks the block answered. For example, in a block that is not required,
        // the third child has index 2 and maps to option 1. Picking the leading "no answer" button
        // gives -1, so optionKeyByIndex returns null and null is stored as the answer.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
                block.setIsAnswered(true);
                RadioButton radioButton = group.findViewById(checkedId);
                // The position of the checked button among the group's children is the index into
                // the block's options, less the "no answer" button put first when not required.
                int index = rg.indexOfChild(radioButton) - (block.isRequired() ? 0 : 1);
                String optionKey = optionKeyByIndex(block.getData(), index);
                ((BaseMapActivity) getActivity()).setAnswer(block, optionKey);
        });
        radioButtonViews.add(view);
        radioGroupArrayList.add(rg);
        addToBlockList(block);
    }

    private void getNumberBlock(final Block block) {
        view = new BlocksFabric().getNumber(block, activity, inRealization);

        final EditText number = view.findViewWithTag(Constants.TAG_EDIT_TEXT_NUMBER + block.getId());

        // Every edit goes through BlockTextWatcher to blockTextChangedListener and then to the
        // host.
        TextWatcher numberTextWatcher = new BlockTextWatcher(blockTextChangedListener, block, number);
        number.addTextChangedListener(numberTextWatcher);

        // A field whose tag is already listed keeps its watcher but is not listed a second time.
        if (numberEditTextArrayList.isEmpty()) {
            numberEditTextArrayList.add(number);
            addToBlockList(block);
        } else {
            if (checkIfContainsEditText(number, numberEditTextArrayList)) {
                numberEditTextArrayList.add(number);
                addToBlockList(block);
            }
        }
    }

    private void getTextBlock(final Block block) {
        view = new BlocksFabric().getText(block, activity, inRealization);

        final EditText text = view.findViewWithTag(Constants.TAG_EDIT_TEXT + block.getId());

        TextWatcher textWatcher = new BlockTextWatcher(blockTextChangedListener, block, text);
        text.addTextChangedListener(textWatcher);

        if (editTextArrayList.isEmpty()) {
            editTextArrayList.add(text);
            addToBlockList(block);
        } else {
            if (checkIfContainsEditText(text, editTextArrayList)) {
                editTextArrayList.add(text);
                addToBlockList(block);
            }
        }
    }

    private boolean checkIfContainsEditText(EditText text, ArrayList<EditText> listToCheck) {
        // Same rule as the other checkIfContains methods: true means no field with that tag text
        // is listed yet.
        for (EditText et : listToCheck) {
            if (et.getTag().toString().equals(text.getTag().toString())) {
                return false;
            }
        }
        return true;
    }

    private void captureImage(final Block block, final FrameLayout clickedPhotoArea) {
        try {
            Intent cameraCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Inserting an empty row into the external images table yields a Uri for the camera to
            // write to. Its file path is resolved now and kept in the static field.
            photoUri = activity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            photoUriWithTimestamp = getRealPathFromURI(photoUri);
            // The block id, area and block are recorded before the camera starts so the result can
            // be matched to them.
            photoBlockId = block.getId();
            photoAreaView = clickedPhotoArea;
            this.block = block;
            cameraCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            try {
                startActivityForResult(cameraCaptureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            } catch (Exception ex) {
                showFinishDialog();
            }
        } catch (NullPointerException e) {
            new AlertDialog.Builder(getActivity())
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(activity.getString(R.string.captureImageExceptionTitle))
                    .setMessage(activity.getString(R.string.captureImageExceptionMessage))
                    .setPositiveButton("OK", (dialogInterface, which) -> {
                        // do nothing
                    })
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture for this request code continues; any other result leaves the
        // fields as they are.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The view may have been rebuilt while the camera was open, which moved the field
                // block on: the photo block and its area are found again by the saved id.
                photoAreaView = getView().findViewWithTag(Constants.TAG_PHOTO_BLOCK + photoBlockId).findViewById(R.id.block_photo_area);
                block = blockOf(photoAreaView, Constants.TAG_PHOTO_BLOCK);
                previewCapturedImage();
            }
        }
    }

    private void previewCapturedImage() {
        // Without a resolved file path there is nothing to show or encode, so only an error dialog
        // appears.
        if (photoUriWithTimestamp == null || photoUriWithTimestamp.isEmpty()) {
            new AlertDialog.Builder(getActivity())
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(activity.getString(R.string.previewImageExceptionTitle))
                    .setMessage(activity.getString(R.string.previewImageExceptionMessage))
                    .setPositiveButton("OK", (dialogInterface, which) -> {
                        // do nothing
                    })
                    .show();
            return;
        }
        // The preview is decoded at 750 by 750 on this thread. The full encode then runs in
        // DecodeImageToBase64Task, which shows the progress dialog as it starts and saves the
        // answer when it finishes.
        int decodeImageWidth = 750;
        int decodeImageHeight = 750;
        updatePhotoAreaBitmap(photoAreaView, decodeImage(decodeImageWidth, decodeImageHeight, photoUriWithTimestamp));


        DecodeImageToBase64Task.decodeImageInterface decodeImageInterface = new DecodeImageToBase64Task.decodeImageInterface() {
            @Override
            public void onStart() {
                showDecodeImageProgressDialog();
            }

            @Override
            public void onFinish(String imageBase64String) {
                hideDecodeImageProgressDialog();
                saveBase64ImageToDB(imageBase64String);
            }
        };

        new DecodeImageToBase64Task(COMPRESSION, MAX_WIDTH, MAX_HEIGHT, photoUriWithTimestamp, decodeImageInterface).execute();
    }

    private Bitmap decodeImage(int width, int height, String photoUri) {
        // Scales the file down to roughly the given bounds at QUALITY through ImageCalculation,
        // using the activity as context.
        return ImageCalculation.decodeImage(width, height, QUALITY, photoUri, getActivity());
    }

    private void saveBase64ImageToDB(String imageAsBase64) {
        // Without a block there is nothing to attach the answer to, so the photo is only logged.
        if (block == null) {
            Log.d(TAG, "saveBase64ImageToDB: block equals null");
        } else {
            block.setIsAnswered(imageAsBase64 != null);
            // Answers for photo blocks are stored as "#<seconds>#<base64>". updatePhotoArea relies
            // on this layout when it strips everything up to the second "#". The listener is the
            // host attached now; this retained fragment's activity field may be a recreated one's.
            interactionListener.setAnswer(block, HASH + getTimeStampFromPhotoUri() + HASH + imageAsBase64);
        }
    }

    private String getTimeStampFromPhotoUri() {
        // The file name between the last "/" and the last "." is taken as milliseconds; for
        // example ".../123456789.jpg" gives "123456789", which becomes "123456". A null path
        // leaves "", and a name that is not all digits makes BigInteger throw
        // NumberFormatException.
        String result = "";
        if (photoUriWithTimestamp != null) {
            String tmp = photoUriWithTimestamp;
            int startIndex = tmp.lastIndexOf(SLASH);
            int lastIndex = tmp.lastIndexOf(DOT);
            result = tmp.substring(startIndex + 1, lastIndex);
        }
        return getTimestampInSeconds(result);
    }

    private String getTimestampInSeconds(String timeStamp) {
        // BigInteger accepts names longer than a long. The division truncates, so 1999 ms gives 1.
        BigInteger timeStampInMilisecondsBI = new BigInteger(timeStamp);
        BigInteger timestampInSecondsBI = timeStampInMilisecondsBI.divide(new BigInteger(String.valueOf(1000)));
        return timestampInSecondsBI.toString();
    }

    private void showDecodeImageProgressDialog() {
        // Shown only while the fragment is visible; the dialog is indeterminate and cannot be
        // cancelled.
        if (isVisible()) {
            progressDialog = ProgressDialog.show(getContext(), getString(R.string.decoding_image_dialog_title),
                    getString(R.string.decoding_image_dialog_message), true, false);
        }
    }

    private void hideDecodeImageProgressDialog() {
        // Dismissed only when still visible and showing. An IllegalArgumentException from dismiss
        // is logged and reported rather than thrown.
        if (isVisible() && progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                Log.e(TAG, "hideDecodeImageProgressDialog: ", e);
            }
        }
    }

    //show finish dialog
    public void showFinishDialog() {
        // Shown by captureImage when starting the camera throws.
        new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(activity.getString(R.string.no_camera))
                .setMessage(activity.getString(R.string.reboot_application))
                .setPositiveButton("OK", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                })
                .show();
    }


    /**
     * Updating the photo area
     */
    protected void updatePhotoArea(FrameLayout photoArea, Block block) {
        // The parent's bitmap cache, keyed by block id, is tried first. Otherwise the stored
        // answer has everything up to its second "#" cut away; for example "#123#QUJD" leaves
        // "QUJD". A missing activity leaves the string null, and an IndexOutOfBoundsException from
        // the cut leaves "".
        if (parentFragment != null && parentFragment.hasBitmap(String.valueOf(block.getId()))) {
            updatePhotoAreaBitmap(photoArea, parentFragment.loadBitmapCashe(String.valueOf(block.getId())));
        } else {
            String base64img = null;
            try {
                base64img = ((BaseMapActivity) getActivity()).getAnswer(block.getId());
            } catch (NullPointerException e) {
            }
            if (base64img != null) {
                Log.d(TAG, "restoring photo bitmap from saved base64 answer :" + base64img);
                try {
                    base64img = base64img.substring(Utils.ordinalIndexOf(base64img, HASH, 2) + 1);
                } catch (IndexOutOfBoundsException e) {
                    base64img = "";
                }
            }
            updatePhotoArea(photoArea, base64img, block);
        }
    }


    protected void updatePhotoArea(FrameLayout photoArea, String base64img, Block block) {
        // The block counts as answered exactly when some string was found, even an empty one.
        block.setIsAnswered(base64img != null);
        if (parentFragment != null && base64img != null) {
            try {
                // A decoded bitmap is cached in the parent so later rebuilds skip decoding. Data
                // BitmapFactory cannot read decodes to null, which shows the placeholder.
                byte[] decodedString = Base64.decode(base64img, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                parentFragment.addBitmap(String.valueOf(block.getId()), decodedByte);
                updatePhotoAreaBitmap(photoArea, decodedByte);
            } catch (OutOfMemoryError e) {
                Crashlytics.logException(e);
                Log.e(TAG, "updatePhotoArea: ", e);
                Toast.makeText(getContext(), R.string.out_of_memory_error_message, Toast.LENGTH_LONG).show();
            }
        } else {
            // Without a parent or an answer, the "make photo" placeholder is shown.
            updatePhotoAreaBitmap(photoArea, null);
        }
    }

    /**
     * Update photo area with passed bitmap
     *
     * @param photoArea photo area element which should be updated
     * @param bitmap    new bitmap
     */
    private void updatePhotoAreaBitmap(FrameLayout photoArea, Bitmap bitmap) {
        try {
            // A null area falls back to the area inside the view field, which belongs to the last
            // block built.
            if (photoArea == null) {
                photoArea = view.findViewById(R.id.block_photo_area);
            }
            if (photoArea == null) {
                return;
            }
            final ImageView photoBlock = photoArea.findViewById(R.id.blockPhotoImage);
            if (bitmap == null) {
                photoBlock.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.make_photo));
            } else {
                // Posting waits until the image view has been laid out, so its size is known. The
                // bitmap is scaled to the view's height with its aspect kept; for example 1000 by
                // 750 in a 300-high view gives a ratio of 0.4 and a 400 by 300 bitmap. Any zero
                // size skips scaling.
                photoBlock.post(() -> {
                    double ratio = (double) photoBlock.getHeight() / bitmap.getHeight();
                    Log.d(TAG, String.valueOf(ratio));
                    if (bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0 || photoBlock.getWidth() <= 0 || photoBlock.getHeight() <= 0) {
                        return;
                    }
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), photoBlock.getHeight(), false);
                    photoBlock.setImageBitmap(newBitmap);
                });
            }
        } catch (Exception e) {
            // Any failure while updating shows a photo-error toast instead of throwing.
            new GenericToast(getActivity()).showToast(getActivity().getString(R.string.photo_error), Toast.LENGTH_LONG);
        }
    }

    /*
     * scroll validation
     */
    public boolean isValid() {
        // False as soon as one required block is unanswered. An exception while checking leaves
        // the result true.
        boolean isValid = true;
        try {
            for (Block b : screen.getBlocks()) {
                if (b.isRequired() && !b.isAnswered()) {
                    isValid = false;
                    break;
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
        return isValid;
    }

    public void scrollValidation() {
        // Each helper marks one kind of input. An exception in one skips the helpers after it.
        try {
            setWarningOnNumberEditText();
            setWaringOnEditText();
            setRedBorderOnPhotoArea();
            setWarningOnRadioButtons();
            setWarningOnCheckBoxes();
        } catch (Exception e) {
            Log.d(TAG, "JobItemfragment.scrollValidation exception " + e.getMessage(), e);
        }
    }

    private void setWarningOnCheckBoxes() {
        if (checkBoxViews.isEmpty()) {
            return;
        }
        // Each stored view is checked against its own block.
        for (int i = 0; i < checkBoxViews.size(); ++i) {
            View view = checkBoxViews.get(i);
            Block block = blockOf(view, Constants.TAG_CHECK_BOX);
            if (block.isRequired() && !block.isAnswered()) {
                view = view.findViewWithTag(Constants.TAG_CHECK_BOX_IMAGE + block.getId());
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setWarningOnRadioButtons() {
        if (radioGroupArrayList.isEmpty()) {
            return;
        }
        // The views and the groups are stored in pairs, one for each single-choice block.
        for (int i = 0; i < radioButtonViews.size(); ++i) {
            View view = radioButtonViews.get(i);
            Block block = blockOf(radioGroupArrayList.get(i), Constants.TAG_RADIO_GROUP);
            if (block.isRequired() && !block.isAnswered()) {
                view = view.findViewWithTag(Constants.TAG_IMAGE + block.getId());
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setRedBorderOnPhotoArea() {
        if (frameLayouts.isEmpty()) {
            return;
        }
        for (FrameLayout element : frameLayouts) {
            Block block = blockOf(element, Constants.TAG_PHOTO_BLOCK);
            // Unanswered required photo areas get the red border; changeBackground restores the
            // normal border when a capture starts.
            if (block.isRequired() && !block.isAnswered()) {
                element.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bordered_red_box));
            }
        }
    }

    private void setWaringOnEditText() {
        if (editTextArrayList.isEmpty()) {
            return;
        }
        for (EditText element : editTextArrayList) {
            Block block = blockOf(element, Constants.TAG_EDIT_TEXT);
            // The error is set only when the field is also empty, so typed but unaccepted text
            // gets no error here.
            if (block.isRequired() && !block.isAnswered() && element.getText().toString().equals("")) {
                element.setError(activity.getString(R.string.fill_blank_field));
            }
        }
    }

    private void setWarningOnNumberEditText() {
        if (numberEditTextArrayList.isEmpty()) {
            return;
        }
        for (EditText element : numberEditTextArrayList) {
            Block block = blockOf(element, Constants.TAG_EDIT_TEXT_NUMBER);
            // Same rule as for text fields, applied to number fields.
            if (block.isRequired() && !block.isAnswered() && element.getText().toString().equals("")) {
                element.setError(activity.getString(R.string.fill_blank_field));
            }
        }
    }

    /**
     * The block of this screen whose view is tagged with the prefix plus its id.
     */
    private Block blockOf(View blockView, String tagPrefix) {
        // Compares each block's prefixed id with the view's tag and returns null when none
        // matches.
        for (Block b : screen.getBlocks()) {
            if ((tagPrefix + b.getId()).equals(blockView.getTag())) {
                return b;
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeBackground(Drawable drawable) {
        final int sdk = android.os.Build.VERSION.SDK_INT;
        // The same drawable instance is set on every photo area. Before Jelly Bean the older
        // setter is used, since setBackground does not exist there.
        for (FrameLayout element : frameLayouts) {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                element.setBackgroundDrawable(drawable);
            } else {
                element.setBackground(drawable);
            }
        }
    }

    /*
     * interaction to parent
     */
    public interface JobItemFragmentInteractionListener {
        /**
         * The host implements this and receives every answer as a block and its string; onAttach
         * checks for it.
         */
        void setAnswer(Block block, String answer);
    }

    private JobItemFragmentInteractionListener interactionListener;

    /*
     * Timer block listeners
     */
    private View.OnClickListener getStartTimerTaskListener(Block block, TextView textView) {
        // getTimerHolder is called first to drop any earlier holder for this block. A new holder
        // then records the start time, the old result is hidden and the button switches to stop.
        return (View view) -> {
            Log.d(TAG, "onClick: startTimer");
            getTimerHolder(block.getId());
            textView.setVisibility(View.GONE);
            Button b = (Button) view;
            b.setText(getString(R.string.block_timer_stop));
            textView.setText("");
            TimerTaskDataHolder dataHolder = new TimerTaskDataHolder();
            dataHolder.setID(block.getId());
            dataHolder.setStart(new Date());
            timerTaskDataHolders.add(dataHolder);
            b.setOnClickListener(getStopTimerTaskListener(block, textView));
        };
    }

    private View.OnClickListener getStopTimerTaskListener(Block block, TextView textView) {
        return (View view) -> {
            Log.d(TAG, "onClick: stopTimer");
            Button b = (Button) view;
            b.setText(getString(R.string.block_timer_reset));
            // The holder is taken out, given its end time and put back. Whole seconds are shown,
            // so 65432 ms shows "65 s". Without a holder nothing is shown, but the button still
            // moves on to reset.
            TimerTaskDataHolder dataHolder = getTimerHolder(block.getId());
            if (dataHolder != null) {
                block.setIsAnswered(true);
                dataHolder.setEnd(new Date());
                timerTaskDataHolders.add(dataHolder);
                long diff = dataHolder.getEnd().getTime() - dataHolder.getStart().getTime();
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                textView.setVisibility(View.VISIBLE);
                textView.setText(seconds + " s");
            }
            b.setOnClickListener(getResetTimerTaskListener(block, textView));
        };
    }

    private View.OnClickListener getResetTimerTaskListener(Block block, TextView textView) {
        // Reset only marks the block unanswered and switches back to start; the next start removes
        // the holder kept from the stop.
        return (View view) -> {
            Log.d(TAG, "onClick: resetTimer");
            Button b = (Button) view;
            b.setText(getString(R.string.block_timer_start));
            b.setOnClickListener(getStartTimerTaskListener(block, textView));
            block.setIsAnswered(false);
        };
    }

    private TimerTaskDataHolder getTimerHolder(Integer id) {
        // Returns the last holder with this id and removes it from the list, or null when there is
        // none. Integer.equals compares values, not references.
        TimerTaskDataHolder tmp = null;
        for (TimerTaskDataHolder holder : timerTaskDataHolders) {
            if (holder.getID().equals(id)) {
                tmp = holder;
            }
        }
        if (tmp != null) {
            timerTaskDataHolders.remove(tmp);
        }
        return tmp;
    }

    public Screen getScreen() {
        return this.screen;
    }

    private String optionKeyByIndex(Data data, int index) {
        String answer;
        try {
            Option option = data.getOptions().get(index);
            answer = option.getKey();
        } catch (Exception e) {
            Log.e(TAG, "get key in option error", e);
            answer = null;
        }
        return answer;
    }

    public boolean isScreenAnswered() {
        // The screen is read again from the arguments. The result is true as soon as one block is
        // both required and answered, and false when none is or the screen is null.
        screen = Parcels.unwrap(getArguments().getParcelable(SCREEN_PARCEL));

        if (screen != null) {
            for (Block b : screen.getBlocks()) {
                if (b.isRequired() && b.isAnswered()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onRecord(boolean start, Block block) {
        Log.d(TAG, "onRecord() called with: start = [" + start + "], block = [" + block + "]");
        // True starts a recording. False stops it and stores the file as the block's answer.
        if (start) {
            startRecording();
        } else {
            stopRecording(block);
        }
    }

    private void onPlay(boolean start) {
        Log.d(TAG, "onPlay() called with: start = [" + start + "]");
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    private void startPlaying() {
        Log.d(TAG, "startPlaying() called with: ");
        // Plays the shared audio file. A prepare failure is only logged.
        mPlayer = new MediaPlayer();
        // When playback ends, the player is released and the play button is reset so the next
        // tap starts playing again.
        mPlayer.setOnCompletionListener(mediaPlayer -> {
            stopPlaying();
            mPlayButton.setText(R.string.audio_play_start);
            // Reset so the next tap starts playback again rather than stopping it.
            mPlayButton.mStartPlaying = true;
        });
        try {
            mPlayer.setDataSource(mAudioFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * onPause may have released the player already.
     */
    private void stopPlaying() {
        Log.d(TAG, "stopPlaying() called with: ");
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void startRecording() {
        Log.d(TAG, "startRecording() called with: ");
        // MediaRecorder needs the source, the format, the output file and then the encoder set in
        // this order before prepare.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mAudioFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed", e);
            // A recorder that failed to prepare cannot start.
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    /**
     * The recorder is gone when onPause released it or when it failed to start: what the file
     * holds is stored.
     */
    private void stopRecording(Block block) {
        // The play button shown is the one of the last audio block built. An empty or unreadable
        // file leaves the block unanswered, yet "" is still sent as its answer.
        Log.d(TAG, "stopRecording() called with: blockId = [" + block.getId() + "]");
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
        mPlayButton.setVisibility(View.VISIBLE);
        String audio = convertAudioToBase64(mAudioFileName);
        block.setIsAnswered(!audio.isEmpty());
        interactionListener.setAnswer(block, audio);
    }

    private String convertAudioToBase64(String mFileName) {
        String result = "";
        // Reads the whole file in 1 KB chunks and encodes it as Base64. Any failure, a missing
        // file included, yields "".
        try (FileInputStream fis = new FileInputStream(new File(mFileName))) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int n;
            byte[] buf = new byte[1024];
            while (-1 != (n = fis.read(buf)))
                baos.write(buf, 0, n);
            result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Log.e(TAG, "convertAudioToBase64: ", e);
        }
        return result;
    }

    /**
     * The first tap starts recording, and the next stops it and stores the answer under this
     * button's own block. The label then offers to record again, and a further tap starts a new
     * recording over the same file.
     */
    public class RecordButton extends CRButton {
        boolean mStartRecording = true;

        OnClickListener clicker = new OnClickListener() {
            public void onClick(View v) {
                onRecord(mStartRecording, block);
                if (mStartRecording) {
                    setText(R.string.audio_rec_stop);
                } else {
                    setText(R.string.audio_rec_again);
                }
                mStartRecording = !mStartRecording;
            }
        };
        Block block;

        public RecordButton(Context ctx, Block block) {
            super(ctx);
            setText(R.string.audio_rec_start);
            setBackgroundResource(R.drawable.button_states_primary_color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextColor(ctx.getColor(android.R.color.white));
            } else {
                setTextColor(ctx.getResources().getColor(R.color.white));
            }
            setOnClickListener(clicker);
            this.block = block;
        }
    }

    /**
     * Toggles between start and stop playback. The player's completion listener also resets
     * mStartPlaying, so the label and state stay in step when the audio ends on its own.
     */
    public class PlayButton extends CRButton {
        boolean mStartPlaying = true;
        OnClickListener clicker = new OnClickListener() {
            public void onClick(View v) {
                onPlay(mStartPlaying);
                if (mStartPlaying) {
                    setText(R.string.audio_play_stop);
                } else {
                    setText(R.string.audio_play_start);
                }
                mStartPlaying = !mStartPlaying;
            }
        };

        public PlayButton(Context ctx) {
            super(ctx);
            setText(R.string.audio_play_start);
            setBackgroundResource(R.drawable.button_states_primary_color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextColor(ctx.getColor(android.R.color.white));
            } else {
                setTextColor(ctx.getResources().getColor(R.color.white));
            }
            setOnClickListener(clicker);
        }
    }

}
