/*
 * A Job that a map clustering library can place as a marker, built empty or from an existing Job.
 */
package pl.cytanix.buzzbee.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.api.model.jobs.Job;

@Parcel
public class MapItem extends Job implements ClusterItem {

    public MapItem() {
    }

    public MapItem(Job job) {
        super(job);
    }

    @Override
    public LatLng getPosition() {
        // Returns null when the job has no place, so callers must handle items without
        // coordinates.
        return getPlace() == null ? null : new LatLng(getPlace().getLat(), getPlace().getLng());
    }
}
