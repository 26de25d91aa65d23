// Stand-in for the Baidu Map / Location SDK (not served here): only the members the app calls.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the overlays and the map status it is given; its MapView draws them. */
public class BaiduMap {
    private final MapView view;
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private MapStatus mapStatus;

    BaiduMap(MapView view) { this.view = view; }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        view.invalidate();
    }

    /** The overlay options added so far, in order (read-only). */
    public List<OverlayOptions> getOverlays() { return Collections.unmodifiableList(overlays); }

    /** The last status set, or null. */
    public MapStatus getMapStatus() { return mapStatus; }
}
