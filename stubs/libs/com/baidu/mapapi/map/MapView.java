// Stand-in for the Baidu Map / Location SDK (not served here): only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Plain map view: a flat background with the marker icons drawn at the centre (no tiles). */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public BaiduMap getMap() { return map; }

    public void onResume() { resumed = true; }

    public void onPause() { resumed = false; }

    public void onDestroy() { resumed = false; destroyed = true; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFF2EFE9);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Every marker is drawn at the view centre, whatever its position or the map status,
        // whereas the Baidu SDK places each marker at its coordinates on a tiled map.
        for (OverlayOptions o : map.getOverlays()) {
            if (!(o instanceof MarkerOptions)) continue;
            BitmapDescriptor icon = ((MarkerOptions) o).getIcon();
            Bitmap b = icon == null ? null : icon.getBitmap();
            if (b != null) {
                canvas.drawBitmap(b, cx - b.getWidth() / 2f, cy - b.getHeight(), null);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(cx, cy, 8f * getResources().getDisplayMetrics().density, paint);
            }
        }
    }
}
