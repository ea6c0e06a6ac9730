package com.valsano.perfectplayer.osd.items;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.valsano.perfectplayer.osd.MenuItem;

/**
 * A row that the caller acts on by its id.
 */
public class ActionItem extends MenuItem {
    private boolean fade = false;
    private int fadeOutTime = 0;
    private int fadeInTime = 0;
    private long fadeStart = 0;

    /**
     * From now on the title fades out over fadeOutTime ms and back in over fadeInTime ms, once.
     */
    public void setFadeAnimation(boolean fade, int fadeOutTime, int fadeInTime) {
        this.fade = fade;
        this.fadeOutTime = fadeOutTime;
        this.fadeInTime = fadeInTime;
        this.fadeStart = System.currentTimeMillis();
        redraw();
    }

    @Override
    protected void drawContent(Canvas canvas, RectF row, float left, float right) {
        Paint paint = titlePaint;
        long time = System.currentTimeMillis() - fadeStart;
        if (fade && paint != null && time >= 0 && time < fadeOutTime + fadeInTime) {
            float level = time < fadeOutTime ? 1 - (float) time / fadeOutTime : (float) (time - fadeOutTime) / fadeInTime;
            paint = new Paint(paint);
            paint.setAlpha(Math.round(paint.getAlpha() * level));
            redraw();
        }
        drawText(canvas, title, paint, titleAlignment, row, left, right);
    }
}
