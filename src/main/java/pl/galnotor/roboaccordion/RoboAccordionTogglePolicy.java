/*
 * Chooses which segment expands first and which expands after a toggle.
 */
package pl.galnotor.roboaccordion;

public interface RoboAccordionTogglePolicy {
    int getFirstSegmentToExpandIndex();
    int getNextSegmentToExpandIndex(int toggledSegment);
}
