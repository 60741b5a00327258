/*
 * Compound view that fills itself with the block_timer layout when created from code with a
 * Context.
 */
package pl.cytanix.buzzbee.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import pl.cytanix.buzzbee.R;

public class BlockTimer extends LinearLayout {

    private Context mContext;

    public BlockTimer(Context context) {
        super(context);
        mContext = context;

        // Runs after mContext is set, since inflate() looks up the inflater through it.
        inflate();
    }

    public BlockTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void inflate() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(infService);
        // The inflated views are attached as children of this LinearLayout.
        li.inflate(R.layout.block_timer, this, true);
    }
}
