package com.valsano.perfectplayer.osd.items;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.valsano.perfectplayer.osd.MenuItem;

/**
 * A row with a title and an on/off state, shown as a box at its right: green on, grey off.
 */
public class ToggleItem extends MenuItem {
    private static final Paint checkedPaint = new Paint();
    private static final Paint uncheckedPaint = new Paint();

    static {
        checkedPaint.setColor(0xFF2E9E44);
        uncheckedPaint.setColor(0xFF6E6E6E);
    }

    private boolean checked = false;

    public void setChecked(boolean checked) {
        this.checked = checked;
        redraw();
    }

    @Override
    protected void drawContent(Canvas canvas, RectF row, float left, float right) {
        float box = row.height() * 0.5f;
        canvas.drawRect(right - box, row.centerY() - box / 2, right, row.centerY() + box / 2,
                checked ? checkedPaint : uncheckedPaint);
        drawText(canvas, title, titlePaint, titleAlignment, row, left, right - box * 1.5f);
    }
}
