/*
 * Compound view that fills itself with the block_web_view layout when created from code with a
 * Context.
 */
package pl.cytanix.buzzbee.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import pl.cytanix.buzzbee.R;

public class BlockWebView extends LinearLayout {

    private Context mContext;

    public BlockWebView(Context context) {
        super(context);

        mContext = context;
        // Must follow the mContext assignment, which inflate() uses to reach the inflater.
        inflate();
    }

    public BlockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void inflate() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(infService);
        // attachToRoot true adds the layout's views straight into this LinearLayout.
        li.inflate(R.layout.block_web_view, this, true);
    }
}
