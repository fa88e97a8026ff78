/*
 * Stand-in for the Daum map SDK's MapPoint (the SDK, a map renderer, can't be had here):
 * a geographic point, built the one way the app builds it.
 */
package net.daum.mf.map.api;

public class MapPoint {
    public final double latitude, longitude;

    private MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }
}
