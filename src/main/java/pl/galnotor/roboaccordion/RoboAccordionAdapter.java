/*
 * Supplies the segment count and each segment's header and content views.
 */
package pl.galnotor.roboaccordion;

import android.view.View;

public interface RoboAccordionAdapter {
    int getSegmentCount();
    
    View getHeaderView(int index);
    
    View getContentView(int index);
}
