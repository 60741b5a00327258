/*
 * A LinearLayout that inflates block_image into itself when constructed, so the layout's views
 * become its children; it has only a Context constructor, so it is built in code.
 */
package pl.cytanix.buzzbee.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import pl.cytanix.buzzbee.R;

/**
 * An image block: JobItemFragment loads the block's picture into its block_image_view.
 */
public class BlockImageView extends LinearLayout {

    public BlockImageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.block_image, this, true);
    }
}
