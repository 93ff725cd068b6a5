/*
 * Stand-in for AMap's Marker (com.amap.api.maps.model): a placed marker. The map creates it from
 * its MarkerOptions and passes in how to open its info window.
 */
package com.amap.api.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Consumer<Marker> infoWindow;

    public Marker(MarkerOptions options, Consumer<Marker> infoWindow) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        this.infoWindow = infoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        infoWindow.accept(this);
    }
}
