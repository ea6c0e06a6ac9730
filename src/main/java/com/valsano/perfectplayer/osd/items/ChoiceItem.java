package com.valsano.perfectplayer.osd.items;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.valsano.perfectplayer.osd.MenuItem;

/**
 * A row with a title and a choice among several, shown with the choice's description if it has
 * one. Widths are fractions of the row: title, then choice, then the description in the rest.
 */
public class ChoiceItem extends MenuItem {
    public String[] choices = null;
    public String[] descriptions = null;
    public int selectedIndex = 0;
    public Paint choicePaint = null;
    public int choiceAlignment = 2;
    public float choiceWidth = 0.4f;
    public Paint descriptionPaint = null;
    public int descriptionAlignment = 0;
    private float titleWidth = 0.6f;

    /**
     * Sets the title's width; the choice takes the rest of the row.
     */
    public void setTitleWidth(float titleWidth) {
        this.titleWidth = titleWidth;
        this.choiceWidth = 1 - titleWidth;
        redraw();
    }

    public void selectNext() {
        if (choices != null && selectedIndex < choices.length - 1) {
            selectedIndex++;
            redraw();
        }
    }

    public void selectPrevious() {
        if (selectedIndex > 0) {
            selectedIndex--;
            redraw();
        }
    }

    @Override
    protected void drawContent(Canvas canvas, RectF row, float left, float right) {
        float titleRight = left + (right - left) * titleWidth;
        float choiceRight = titleRight + (right - left) * choiceWidth;
        drawText(canvas, title, titlePaint, titleAlignment, row, left, titleRight);
        if (choices != null && selectedIndex >= 0 && selectedIndex < choices.length)
            drawText(canvas, choices[selectedIndex], choicePaint, choiceAlignment, row, titleRight, choiceRight);
        if (descriptions != null && selectedIndex >= 0 && selectedIndex < descriptions.length)
            drawText(canvas, descriptions[selectedIndex], descriptionPaint, descriptionAlignment, row, choiceRight, right);
    }
}
