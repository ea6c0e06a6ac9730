package com.valsano.perfectplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Test
    public void startsAndItsOsdDrawsAShownMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.instance);
        assertNotNull(MainActivity.preferences);
        assertSame(activity.osdView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        activity.optionsMenu.show();
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        activity.osdView.draw(new Canvas(bitmap));
        // The options menu covers 0.05..0.45 of the width from 0.1 of the height: the header row
        // is drawn there in its own colour, and the rest of the screen stays as it was.
        assertEquals(MenuDefaults.headerPaint.getColor(), bitmap.getPixel(45, 61));
        assertEquals(Color.WHITE, bitmap.getPixel(600, 300));
    }
}
