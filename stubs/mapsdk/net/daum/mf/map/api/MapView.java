/*
 * Stand-in for the Daum map SDK's MapView (the SDK, a map renderer, can't be had here):
 * a plain View that keeps its centre, zoom level and markers and draws each marker's image
 * around the centre on a blank background. No map tiles.
 */
package net.daum.mf.map.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<MapPOIItem> items = new ArrayList<MapPOIItem>();
    private MapPoint center = MapPoint.mapPointWithGeoCoord(0, 0);
    private int zoomLevel = 4;

    public MapView(Context context) {
        super(context);
    }

    /**
     * The animated flag is ignored here and the centre moves at once, unlike the SDK, which can
     * animate the move.
     */
    public void setMapCenterPoint(MapPoint point, boolean animated) {
        center = point;
        invalidate();
    }

    public MapPoint getMapCenterPoint() { return center; }

    public void setZoomLevel(int level, boolean animated) {
        zoomLevel = level;
        invalidate();
    }

    public int getZoomLevel() { return zoomLevel; }

    public void addPOIItem(MapPOIItem item) {
        items.add(item);
        invalidate();
    }

    public void removeAllPOIItems() {
        items.clear();
        invalidate();
    }

    public List<MapPOIItem> getPOIItems() { return items; }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEC, 0xEF, 0xF1));
        // degrees to pixels: each zoom level closer doubles the scale
        double scale = 20000.0 / (1 << Math.max(0, Math.min(zoomLevel, 14)));
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(24);
        for (MapPOIItem item : items) {
            Bitmap image = BitmapFactory.decodeResource(getResources(), item.customImageResourceId);
            float x = (float) (getWidth() / 2 + (item.mapPoint.longitude - center.longitude) * scale);
            float y = (float) (getHeight() / 2 - (item.mapPoint.latitude - center.latitude) * scale);
            if (image != null) canvas.drawBitmap(image, x - image.getWidth() / 2f, y - image.getHeight(), null);
            if (item.itemName != null) canvas.drawText(item.itemName, x + 16, y, text);
        }
    }
}
