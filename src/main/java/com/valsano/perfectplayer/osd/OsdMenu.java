package com.valsano.perfectplayer.osd;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.valsano.perfectplayer.MenuDefaults;
import com.valsano.perfectplayer.OsdHost;

import java.util.ArrayList;
import java.util.List;

/**
 * An on-screen menu: a header row and the rows below it, drawn at a place and size given as
 * fractions of the screen. Selection is an index into items, -1 for none.
 */
public class OsdMenu {
    private static final Paint backgroundPaint = new Paint();
    private static final Paint selectionPaint = new Paint();

    static {
        backgroundPaint.setColor(0xE0202428);
        selectionPaint.setColor(0xFFFFC107);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(4);
    }

    protected final ArrayList<MenuItem> items = new ArrayList<>();
    private final OsdHost host;
    private final float offsetX;
    private final float offsetY;
    private final float width;
    private final float height;
    private boolean shown = false;
    private int selectedIndex = -1;

    public OsdMenu(OsdHost host, float offsetX, float offsetY, float width, float height) {
        this.host = host;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }

    public void addItem(MenuItem item) {
        item.host = host;
        items.add(item);
        host.redraw();
    }

    /**
     * Sets the rows below the header, the item added last, and shows the menu with nothing
     * selected.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        MenuItem header = items.isEmpty() ? null : items.get(items.size() - 1);
        items.clear();
        if (header != null) items.add(header);
        for (MenuItem item : menuItems) item.host = host;
        items.addAll(menuItems);
        selectedIndex = -1;
        show();
    }

    public void show() {
        shown = true;
        host.redraw();
    }

    public void hide() {
        shown = false;
        host.redraw();
    }

    public boolean isShown() {
        return shown;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        host.redraw();
    }

    public MenuItem getSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    /**
     * Draws the menu when shown and returns the rectangle it covered {left, top, right, bottom};
     * null when hidden. Rows are two text lines high, less where they would not fit the height.
     */
    public int[] draw(Canvas canvas) {
        if (!shown) return null;
        float left = offsetX * canvas.getWidth();
        float top = offsetY * canvas.getHeight();
        float right = left + width * canvas.getWidth();
        float rowHeight = Math.min(MenuDefaults.textPaint.getTextSize() * 2,
                height * canvas.getHeight() / Math.max(1, items.size()));
        float bottom = top + rowHeight * items.size();
        canvas.drawRect(left, top, right, bottom, backgroundPaint);
        for (int i = 0; i < items.size(); i++) {
            RectF row = new RectF(left, top + i * rowHeight, right, top + (i + 1) * rowHeight);
            items.get(i).draw(canvas, row);
            if (i == selectedIndex) canvas.drawRect(row, selectionPaint);
        }
        return new int[]{Math.round(left), Math.round(top), Math.round(right), Math.round(bottom)};
    }
}
