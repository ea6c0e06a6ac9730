/*
 * Drawing defaults shared by the OSD menus: three static paints, set up once when the class loads,
 * and a lazily filled cache of decoded icon bitmaps keyed by id.
 */
package com.valsano.perfectplayer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import java.util.HashMap;

/**
 * The paints and icons the OSD menus share. Icon ids map to res/drawable/icon_ID.png.
 */
public class MenuDefaults {
    public static final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint optionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint headerPaint = new Paint();
    private static final HashMap<Integer, Bitmap> icons = new HashMap<>();

    static {
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(28);
        optionPaint.setColor(0xFFBFE3FF);
        optionPaint.setTextSize(26);
        headerPaint.setColor(0xFF1D4E7A);
    }

    public static Bitmap getIcon(int id) {
        Bitmap icon = icons.get(id);
        // The first request for an id decodes drawable icon_ID from the app's resources and caches
        // it, so later calls reuse that bitmap; this needs MainActivity.appContext, which
        // MainActivity.onCreate sets.
        if (icon == null) {
            Resources resources = MainActivity.appContext.getResources();
            icon = BitmapFactory.decodeResource(resources,
                    resources.getIdentifier("icon_" + id, "drawable", MainActivity.appContext.getPackageName()));
            icons.put(id, icon);
        }
        return icon;
    }
}
