/*
 * A single callback signalling that a job list changed; it carries no data.
 */
package pl.cytanix.buzzbee.interfaces;

public interface JobListListener {
    void onListChanged();
}
