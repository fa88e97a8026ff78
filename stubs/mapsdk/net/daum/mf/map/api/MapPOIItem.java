/*
 * Stand-in for the Daum map SDK's MapPOIItem (the SDK, a map renderer, can't be had here):
 * a marker with a name, a point and an image.
 */
package net.daum.mf.map.api;

public class MapPOIItem {
    public enum MarkerType { CustomImage }

    String itemName;
    int tag;
    MapPoint mapPoint;
    MarkerType markerType;
    int customImageResourceId;

    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getItemName() { return itemName; }
    public void setTag(int tag) { this.tag = tag; }
    public void setMapPoint(MapPoint mapPoint) { this.mapPoint = mapPoint; }
    public MapPoint getMapPoint() { return mapPoint; }
    public void setMarkerType(MarkerType markerType) { this.markerType = markerType; }
    public void setCustomImageResourceId(int id) { this.customImageResourceId = id; }
    public int getCustomImageResourceId() { return customImageResourceId; }
}
