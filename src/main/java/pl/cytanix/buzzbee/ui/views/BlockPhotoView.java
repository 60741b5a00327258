/*
 * Compound view that fills itself with the block_photo layout when created from code with a
 * Context.
 */
package pl.cytanix.buzzbee.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import pl.cytanix.buzzbee.R;

public class BlockPhotoView extends LinearLayout {

    private Context mContext;
    private LayoutInflater layoutInflater;

    public BlockPhotoView(Context context) {
        super(context);

        mContext = context;
        // inflate() reads mContext, so the assignment must come first.
        inflate();
    }

    public BlockPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockPhotoView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    private void inflate() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        layoutInflater = (LayoutInflater) mContext.getSystemService(infService);
        // Passing this with attachToRoot true makes the layout's views direct children of this
        // LinearLayout.
        layoutInflater.inflate(R.layout.block_photo, this, true);
    }
}
