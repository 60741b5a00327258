/*
 * Chooses a marker icon for each single map item from its kind. DefaultClusterRenderer does the
 * clustering and drawing, and this class only sets the icon before each marker is added.
 */
package pl.cytanix.buzzbee.maps;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.HashMap;

import pl.cytanix.buzzbee.models.MarkerType;

/**
 * Draws each job with the marker of its kind, the same one the job list shows.
 */
public class MapItemRenderer extends DefaultClusterRenderer<MapItem> {

    // Same kinds as MapItemRowAdapter's markersMap; other kinds get the Star marker.
    private static final HashMap<String, MarkerType> markerTypes = new HashMap<>();

    static {
        // Filled once when the class loads and only read afterwards, so every renderer shares the
        // same map.
        markerTypes.put("poll", MarkerType.List);
        markerTypes.put("photo", MarkerType.Camera);
        markerTypes.put("other", MarkerType.Star);
        markerTypes.put("online", MarkerType.Mail);
        markerTypes.put("sale", MarkerType.Sale);
    }

    public MapItemRenderer(Context context, GoogleMap map, ClusterManager<MapItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MapItem item, MarkerOptions markerOptions) {
        // Called for each single item before its marker is added. For example, kind "photo" gives
        // the Camera icon, while a null or unknown kind such as "survey" is not a key and gets
        // Star.
        MarkerType markerType = markerTypes.containsKey(item.getKind())
                ? markerTypes.get(item.getKind()) : MarkerType.Star;
        // getMarkerId must be a drawable resource id, because fromResource loads the image by that
        // id.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(markerType.getMarkerId()));
    }
}
