package com.valsano.perfectplayer.osd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.valsano.perfectplayer.OsdHost;

/**
 * A row of an OSD menu: an optional background and icon, then the row's own content.
 */
public abstract class MenuItem {
    public String title = null;
    public Paint titlePaint = null;
    /** 0 left, 1 centre, 2 right, as Paint.Align. */
    public int titleAlignment = 0;
    public Paint backgroundPaint = null;
    public Bitmap icon = null;
    public int id = 0;
    /** The host of the menu that holds the row, set when the row is added. */
    OsdHost host = null;

    protected void redraw() {
        if (host != null) host.redraw();
    }

    void draw(Canvas canvas, RectF row) {
        if (backgroundPaint != null) canvas.drawRect(row, backgroundPaint);
        float left = row.left + row.height() * 0.1f;
        if (icon != null) {
            float size = row.height() * 0.8f;
            canvas.drawBitmap(icon, null, new RectF(left, row.top + row.height() * 0.1f, left + size, row.top + row.height() * 0.9f), null);
            left += row.height();
        }
        drawContent(canvas, row, left, row.right - row.height() * 0.1f);
    }

    /**
     * Draws what the row shows between left and right.
     */
    protected abstract void drawContent(Canvas canvas, RectF row, float left, float right);

    /**
     * Draws a line of text, centred on the row's height, aligned and clipped between left and right.
     */
    protected static void drawText(Canvas canvas, String text, Paint paint, int alignment, RectF row, float left, float right) {
        if (text == null || paint == null) return;
        float x = Math.max(left, left + (right - left - paint.measureText(text)) * alignment / 2);
        canvas.save();
        canvas.clipRect(left, row.top, right, row.bottom);
        canvas.drawText(text, x, row.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        canvas.restore();
    }
}
