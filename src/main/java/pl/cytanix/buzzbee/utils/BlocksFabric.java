/*
 * Builds the Android views for each job block type: captions, text and number fields, checkbox
 * lists, radio groups, and image, timer, web and photo panels. Each public get method takes a
 * Block, the hosting BaseMapActivity and an inRealization flag, and returns a View tagged with a
 * Constants prefix plus the block id. Fields and buttons are enabled only while inRealization is
 * true. The choice views share the imageView field. generateImageView replaces it for each new
 * choice view, and the checkbox and radio listeners read it when they fire. Checkbox changes write
 * back into the Option objects and send the joined keys through activity.setAnswer.
 */
package pl.cytanix.buzzbee.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.job.Block;
import pl.cytanix.buzzbee.api.model.job.Option;
import pl.cytanix.buzzbee.ui.activity.BaseMapActivity;
import pl.cytanix.buzzbee.ui.views.BlockImageView;
import pl.cytanix.buzzbee.ui.views.BlockPhotoView;
import pl.cytanix.buzzbee.ui.views.BlockTextView;
import pl.cytanix.buzzbee.ui.views.BlockTimer;
import pl.cytanix.buzzbee.ui.views.BlockWebView;

public class BlocksFabric {

    /**
     * Appended to the caption HTML before Html.fromHtml, so a required block's caption ends in a
     * red asterisk.
     */
    private static final String REQUIRED = " <font color=\"red\">*</font>";
    private final int textSize = 20;
    private final String pipeString = "|";

    /**
     * Warning icon of the most recent choice view; it must be set by generateImageView before any
     * checkbox or radio button is built, because those steps dereference it.
     */
    private ImageView imageView;

    /**
     * Joins the toString of each element with delim, with no delimiter before the first or after
     * the last: {"a","b"} with "|" gives "a|b", and an empty collection gives "". A HashSet
     * argument gives no fixed order.
     */
    private static String join(Collection<?> col,
                               String delim) {
        StringBuilder sb = new StringBuilder();
        Iterator<?> iter = col.iterator();
        if (iter.hasNext())
            sb.append(iter.next().toString());
        while (iter.hasNext()) {
            sb.append(delim);
            sb.append(iter.next().toString());
        }
        return sb.toString();
    }

    /**
     * Builds a plain caption TextView at textSize (scaled pixels, since setTextSize(float) is
     * used), with links clickable through LinkMovementMethod.
     */
    public View getCaption(Block block, final BaseMapActivity activity) {
        TextView headerText = new TextView(activity);
        String text = block.getData().getCaption();
        if (block.isRequired()) {
            text += REQUIRED;
        }
        headerText.setText(Html.fromHtml(text, null, new BuzzBeeTagHandler()));
        headerText.setTextSize(textSize);
        headerText.setTextColor(activity.getResources().getColor(R.color.input_black));
        headerText.setGravity(Gravity.LEFT);
        headerText.setMovementMethod(LinkMovementMethod.getInstance());
        // For an answerable block with a saved answer, the answer text replaces the caption set
        // above.
        if (block.getAnswerable() && block.getAnswer() != null)
            headerText.setText(block.getAnswer());
        return headerText;
    }

    public View getText(Block block, final BaseMapActivity activity, boolean inRealization) {

        LinearLayout ll = new BlockTextView(activity);

        TextView tv = (TextView) ll.findViewById(R.id.block_text_caption);
        if (tv != null) {
            String text = block.getData().getCaption();
            if (block.isRequired()) {
                text += REQUIRED;
            }
            tv.setText(Html.fromHtml(text, null, new BuzzBeeTagHandler()));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        EditText layoutText = getEditText(block, ll);
        if (layoutText != null) {
            // The tag lets other code find this field by prefix plus block id; block 7 gets
            // "editText7".
            layoutText.setId(layoutText.getId() + block.getId());
            layoutText.setTag(Constants.TAG_EDIT_TEXT + block.getId());

            if (block.getAnswerable() && block.getAnswer() != null)
                layoutText.setText(block.getAnswer());
            // Shows any saved answer, but the field can be edited only while the job is in
            // realization.
            layoutText.setEnabled(inRealization);
        }
        return ll;
    }

    public View getNumber(Block block, final BaseMapActivity activity, boolean inRealization) {
        LinearLayout ll = new BlockTextView(activity);

        TextView tv = (TextView) ll.findViewById(R.id.block_text_caption);
        if (tv != null) {
            String text = block.getData().getCaption();
            if (block.isRequired()) {
                text += REQUIRED;
            }
            tv.setText(Html.fromHtml(text, null, new BuzzBeeTagHandler()));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        setBlockNumberEditText(block, ll, inRealization);
        return ll;
    }

    /**
     * Reuses the text block layout for numbers: the plain edit field is hidden and the separate
     * number field is shown, tagged and filled instead.
     */
    private void setBlockNumberEditText(Block block, LinearLayout ll, boolean inRealization) {
        EditText layoutText = getEditText(block, ll);
        EditText layoutNumberText = getNumberEditText(block, ll);

        if (layoutText != null) {
            layoutText.setVisibility(View.GONE);
        }

        if (layoutNumberText != null) {
            layoutNumberText.setVisibility(View.VISIBLE);
            layoutNumberText.setId(layoutText.getId() + block.getId());
            layoutNumberText.setTag(Constants.TAG_EDIT_TEXT_NUMBER + block.getId());
            // Signed decimal digits, so input such as "-3.5" is accepted from the keyboard.
            layoutNumberText.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_DECIMAL |
                    InputType.TYPE_NUMBER_FLAG_SIGNED);
            if (block.getAnswerable() && block.getAnswer() != null)
                layoutNumberText.setText(block.getAnswer());
            layoutNumberText.setEnabled(inRealization);
        }
    }

    /**
     * Looks up the layout's edit field and adds the block id to its resource id, so fields of
     * different blocks get different ids.
     */
    private EditText getEditText(Block block, LinearLayout ll) {
        EditText layoutText = (EditText) ll.findViewById(R.id.block_text_edit);
        layoutText.setId(layoutText.getId() + block.getId());
        return layoutText;
    }

    private EditText getNumberEditText(Block block, LinearLayout ll) {
        EditText layoutNumberText = (EditText) ll.findViewById(R.id.block_number_text_edit);
        layoutNumberText.setId(layoutNumberText.getId() + block.getId());
        return layoutNumberText;
    }

    /**
     * Adds one checkbox per option; a block with a null or empty option list is marked neither
     * answerable nor required, so it cannot block completion.
     */
    private void setCheckboxFromData(final Block block, final BaseMapActivity activity,
                                     boolean inRealization, LinearLayout layout, final Set<String> checkedBoxes) {

        List<Option> optionsList = block.getData().getOptions();
        if (optionsList != null && !optionsList.isEmpty()) {
            for (final Option option : optionsList) {
                CheckBox cb = getCheckBox(block, activity, inRealization, checkedBoxes, option);
                layout.addView(cb);
            }
        } else {
            block.setAnswerable(false);
            block.setRequired(false);
        }
    }

    /**
     * Builds one option checkbox whose listener keeps the Option, the block's answered flag, the
     * warning icon and the shared checkedBoxes set in step.
     */
    @NonNull
    private CheckBox getCheckBox(final Block block, final BaseMapActivity activity, boolean inRealization, final Set<String> checkedBoxes, final Option option) {
        final CheckBox cb = new CheckBox(activity);
        // Set before the listener is attached, so the initial state does not call
        // activity.setAnswer. An option restored as checked is part of the answer sent later.
        cb.setChecked(Boolean.TRUE.equals(option.isChecked()));
        if (cb.isChecked()) {
            checkedBoxes.add(option.getKey());
        }
        cb.setTextColor(activity.getResources().getColor(R.color.radio_button_color));
        cb.setGravity(Gravity.CENTER);
        cb.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        cb.setText(Html.fromHtml(option.getValue(), null, new BuzzBeeTagHandler()));
        cb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        cb.setButtonDrawable(R.drawable.all_checkbox2);
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.radio_button_text_size));

        // Re-tags the shared warning icon of this block's view with the checkbox image prefix,
        // replacing the tag given in generateImageView.
        imageView.setTag(Constants.TAG_CHECK_BOX_IMAGE + block.getId());

        // Checking adds the key and hides the warning. Unchecking removes the key and then asks
        // the options whether any stay checked: with A and B checked, unchecking A leaves {B}, the
        // block stays answered and "B" is sent.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (cb.isChecked()) {
                checkedBoxes.add(option.getKey());

                option.setChecked(true);
                block.setIsAnswered(true);
                imageView.setVisibility(View.GONE);
            } else {
                option.setChecked(false);
                checkedBoxes.remove(option.getKey());
                block.setIsAnswered(false);

                // The warning icon reappears only when nothing is left checked and the block is
                // required.
                if (isAnyOptionChecked(block)) {
                    block.setIsAnswered(true);
                    imageView.setVisibility(View.GONE);
                } else {
                    block.setIsAnswered(false);
                    if (block.isRequired()) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Sends every change, including an uncheck that leaves an empty set, which sends "".
            activity.setAnswer(block, join(checkedBoxes, pipeString));
        });
        // The box already holds this state from the earlier setChecked, and CompoundButton fires
        // its listener only on a change, so this step does not call setAnswer.
        try {
            if (option.isChecked() != null) {
                cb.setChecked(option.isChecked());
            }
        } catch (Exception e) {
            cb.setChecked(false);
        }

        if (!inRealization) {
            cb.setEnabled(false);
        }
        return cb;
    }

    /**
     * True if any option's checked flag is Boolean.TRUE; a null flag counts as unchecked.
     */
    private boolean isAnyOptionChecked(Block block) {
        boolean answered = false;
        for (Option o : block.getData().getOptions()) {
            if (Boolean.TRUE.equals(o.isChecked())) {
                answered = true;
                break;
            }
        }
        return answered;
    }

    private LinearLayout getLinearLayout(BaseMapActivity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }


    /**
     * Same caption styling as getCaption, without replacing the text with a saved answer.
     */
    private TextView getCaptionTextView(Block block, BaseMapActivity activity) {
        TextView captionText = new TextView(activity);

        String text = block.getData().getCaption();
        if (block.isRequired()) {
            text += REQUIRED;
        }
        captionText.setText(Html.fromHtml(text, null, new BuzzBeeTagHandler()));

        captionText.setTextSize(textSize);
        captionText.setTextColor(activity.getResources().getColor(R.color.input_black));
        captionText.setGravity(Gravity.LEFT);
        captionText.setMovementMethod(LinkMovementMethod.getInstance());
        return captionText;
    }


    /**
     * Vertical layout: a caption row with the warning icon, then one checkbox per option, tagged
     * Constants.TAG_CHECK_BOX plus the block id.
     */
    public View getMultipleChoiceView(Block block, BaseMapActivity activity, boolean inRealization) {

        LinearLayout linearLayoutVertical = getLinearLayout(activity);
        // One set per multiple-choice block, shared by all its checkboxes, so each listener joins
        // the keys of the whole block.
        final Set<String> checkedBoxes = new HashSet<>();

        linearLayoutVertical.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayoutHorizontal = new LinearLayout(activity);

        final TextView captionText = generateCaptionTextView(block, activity);
        linearLayoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        // Must run before setCheckboxFromData, since each checkbox tags and captures the imageView
        // field this sets.
        generateImageView(block, activity);

        linearLayoutHorizontal.addView(captionText);
        linearLayoutHorizontal.addView(imageView);
        linearLayoutVertical.setTag(Constants.TAG_CHECK_BOX + block.getId());
        linearLayoutVertical.addView(linearLayoutHorizontal);

        setCheckboxFromData(block, activity, inRealization, linearLayoutVertical, checkedBoxes);

        return linearLayoutVertical;
    }

    /**
     * Vertical layout: caption row with the warning icon, then a RadioGroup tagged with the radio
     * group prefix plus block id, holding one button per option and, for optional blocks, a first
     * "no answer" button.
     */
    public View getSingleChoiceView(Block block, BaseMapActivity activity, boolean inRealization) {

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutHorizontal = new LinearLayout(activity);
        linearLayoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        generateImageView(block, activity);

        final TextView captionText = generateCaptionTextView(block, activity);
        linearLayoutHorizontal.addView(captionText);
        linearLayoutHorizontal.addView(imageView);

        layout.addView(linearLayoutHorizontal);

        // A null option list gives size 0, so no option buttons are made and createRadioButtons
        // marks the block optional.
        int size = 0;
        if (block.getData().getOptions() != null) {
            size = block.getData().getOptions().size();
        }
        RadioButton[] rb = new RadioButton[size];
        RadioGroup rg = new RadioGroup(activity);
        rg.setTag(Constants.TAG_RADIO_GROUP + block.getId());
        rg.setOrientation(RadioGroup.VERTICAL);

        createRadioButtons(block, activity, inRealization, size, rb, rg);

        // add option "no answer" if block not required
        if (!block.isRequired()) {
            createNoAnswerRadioButton(activity, rg);
        }

        layout.addView(rg);

        return layout;
    }

    /**
     * Width 0 with weight 1 lets the caption fill the row left over after the wrap-content warning
     * icon.
     */
    @NonNull
    private TextView generateCaptionTextView(Block block, BaseMapActivity activity) {
        TextView captionText = getCaptionTextView(block, activity);
        LinearLayout.LayoutParams layoutParamsCaption = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsCaption.weight = 1;
        captionText.setLayoutParams(layoutParamsCaption);
        return captionText;
    }

    /**
     * Creates a new hidden warning icon and stores it in the imageView field, replacing the one of
     * any earlier choice view.
     */
    private void generateImageView(Block block, BaseMapActivity activity) {
        Drawable myDrawable = ContextCompat.getDrawable(activity, R.drawable.exclamation_mark_android_default);
        LinearLayout.LayoutParams viewWrapping = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView = new ImageView(activity);
        imageView.setImageDrawable(myDrawable);
        imageView.setVisibility(View.GONE);
        imageView.setTag(Constants.TAG_IMAGE + block.getId());
        imageView.setLayoutParams(viewWrapping);
    }

    private void createNoAnswerRadioButton(BaseMapActivity activity, RadioGroup rg) {
        RadioButton radioButton = addNoAnswerButton(activity);
        // Inserted first in the group. The button has no id of its own, and RadioGroup assigns one
        // to a child added without an id, which lets check() below find it. It is checked only
        // when no option was restored as checked, so a saved answer stays.
        rg.addView(radioButton, 0);
        if (rg.getCheckedRadioButtonId() == View.NO_ID) {
            rg.check(radioButton.getId());
        }
    }

    /**
     * Builds the option buttons in order; an empty option list marks the block neither answerable
     * nor required.
     */
    private void createRadioButtons(Block block, BaseMapActivity activity, boolean inRealization, int size, RadioButton[] rb, RadioGroup rg) {
        if (size == 0) {
            block.setAnswerable(false);
            block.setRequired(false);
        }
        Log.d("taguguug", "createRadioButtons: blockId: " + block.getId());

        for (int i = 0; i < size; i++) {

            final int TAG_I = i;

            if (block.getId() == 648) {
                Log.d("taguguug", "createRadioButtons answerId: " + i + "isBlockChecked:  " + block.getData().getOptions().get(TAG_I).isChecked());
            }

            rb[i] = new RadioButton(activity);
            // The checked state then comes from the option data, not from state Android would
            // restore for the view.
            rb[i].setSaveEnabled(false);
            rb[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.radio_button_text_size));
            rb[i].setButtonDrawable(R.drawable.all_radio_button);
            rb[i].setTextColor(activity.getResources().getColor(R.color.radio_button_color));
            rb[i].setText(Html.fromHtml(block.getData().getOptions().get(TAG_I).getValue(), null, new BuzzBeeTagHandler()));
            // Ids are block id plus option index: block 10 with three options gets 10, 11 and 12.
            rb[i].setId(block.getId() + TAG_I);
            // Any click on an option hides the warning icon held in the field at that moment.
            rb[i].setOnClickListener(v -> {
                imageView.setVisibility(View.GONE);
            });

            // Keeps each Option's checked flag in step with its button, including the uncheck
            // RadioGroup makes when another button is chosen.
            rb[i].setOnCheckedChangeListener((buttonView, isChecked) -> block.getData().getOptions().get(TAG_I).setChecked(isChecked));

            // Set before the button joins the group, so RadioGroup takes a restored checked button
            // as its current choice when it is added.
            rb[i].setChecked(Boolean.TRUE.equals(block.getData().getOptions().get(TAG_I).isChecked()));

            rg.addView(rb[i]);

            if (!inRealization) {
                rb[i].setEnabled(false);
            }
        }
    }

    /**
     * The "no answer" radio button, styled like the option buttons but linked to no Option.
     */
    private RadioButton addNoAnswerButton(Activity activity) {
        RadioButton rb = new RadioButton(activity);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.radio_button_text_size));
        rb.setButtonDrawable(R.drawable.all_radio_button);
        rb.setTextColor(activity.getResources().getColor(R.color.radio_button_color));
        rb.setText(R.string.noAnswer);
        return rb;
    }

    /**
     * Wraps a BlockImageView tagged with the image block prefix plus block id; only the container
     * is disabled outside realization.
     */
    public View getImage(Block block, BaseMapActivity activity, boolean inRealization) {
        LinearLayout layout = new BlockImageView(activity);
        layout.setTag(Constants.TAG_IMAGE_BLOCK + block.getId());
        if (!inRealization) {
            layout.setEnabled(false);
        }
        return layout;
    }

    /**
     * Timer panel whose button can be pressed only in realization.
     */
    public View getTimer(Block block, BaseMapActivity activity, boolean inRealization) {
        LinearLayout layout = new BlockTimer(activity);
        final Button timerBtn = (Button) layout.findViewById(R.id.timerBtn);
        if (timerBtn != null) {
            timerBtn.setEnabled(inRealization);
        }
        layout.setTag(Constants.TAG_TIMER_BLOCK + block.getId());
        return layout;
    }

    /**
     * The web panel is built and tagged the same way whether or not the job is in realization.
     */
    public View getWebView(Block block, BaseMapActivity activity, boolean inRealization) {
        LinearLayout layout = new BlockWebView(activity);
        layout.setTag(Constants.TAG_WEB_VIEW_BLOCK + block.getId());
        return layout;
    }

    /**
     * Photo panel whose caption falls back to a stock prompt when the block has no data or
     * caption.
     */
    public View getPhoto(Block block, BaseMapActivity activity, boolean inRealization) {
        LinearLayout layout = new BlockPhotoView(activity);
        TextView tv = (TextView) layout.findViewById(R.id.blockPhotoCaption);
        if (tv != null) {
            if (block.getData() != null && block.getData().getCaption() != null) {
                String text = block.getData().getCaption();
                if (block.isRequired()) {
                    text += REQUIRED;
                }
                tv.setText(Html.fromHtml(text, null, new BuzzBeeTagHandler()));
            } else {
                // Reached when data or caption is null, so no required marker is added.
                tv.setText(R.string.take_photo);
            }
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        layout.setTag(Constants.TAG_PHOTO_BLOCK + block.getId());
        if (!inRealization) {
            layout.setEnabled(false);
            tv.setEnabled(false);
        }
        return layout;
    }
}
