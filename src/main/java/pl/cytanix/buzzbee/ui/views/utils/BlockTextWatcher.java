/*
 * Watches one EditText for one Block. After each edit it marks the block answered when the text is
 * non-empty, clears the field's error once text is present, and hands the full text to the
 * listener.
 */
package pl.cytanix.buzzbee.ui.views.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import pl.cytanix.buzzbee.api.model.job.Block;

/**
 * Turns typing in a text or number block into that block's answer.
 */
public class BlockTextWatcher implements TextWatcher {

    public interface BlockTextChangedListener {
        void onBlockTextChanged(Block block, String answer);
    }

    private final BlockTextChangedListener listener;
    private final Block block;
    private final EditText editText;

    public BlockTextWatcher(BlockTextChangedListener listener, Block block, EditText editText) {
        this.listener = listener;
        this.block = block;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String answer = s.toString();
        // Page validation reads isAnswered; nothing else marks text blocks answered.
        block.setIsAnswered(!answer.isEmpty());
        // Emptying the field doesn't set an error again; it only marks the block unanswered.
        if (!answer.isEmpty()) {
            editText.setError(null);
        }
        // The listener is called on every edit, with an empty string when the field is cleared.
        listener.onBlockTextChanged(block, answer);
    }
}
