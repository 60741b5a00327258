/*
 * Callbacks before and after a segment's state changes, given its index.
 */
package pl.galnotor.roboaccordion;

public interface RoboAccordionStateListener {
    void onAccordionStateWillChange(int segmentIndex, int newState);
    void onAccordionStateChanged(int segmentIndex, int newState);
}
