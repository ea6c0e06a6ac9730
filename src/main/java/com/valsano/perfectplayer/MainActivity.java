package com.valsano.perfectplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.valsano.perfectplayer.windows.MediaListMenu;
import com.valsano.perfectplayer.windows.OptionsMenu;

/**
 * The app's start: sets the statics the rest of the app reads and shows the OSD, one full-screen
 * view that draws the menus.
 */
public class MainActivity extends Activity {
    public static MainActivity instance = null;
    public static Context appContext = null;
    public static SharedPreferences preferences = null;

    public EpgDatabase epgDatabase = null;
    public MediaListMenu mediaListMenu = null;
    public OptionsMenu optionsMenu = null;
    public OsdView osdView = null;

    /**
     * Draws the OSD menus over the whole screen and redraws when a menu asks.
     */
    public class OsdView extends View implements OsdHost {
        public OsdView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mediaListMenu.draw(canvas);
            optionsMenu.draw(canvas);
        }

        @Override
        public void redraw() {
            postInvalidate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        appContext = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        epgDatabase = new EpgDatabase(appContext);

        osdView = new OsdView(this);
        mediaListMenu = new MediaListMenu(osdView, 0.55f, 0.1f, 0.4f, 0.8f);
        optionsMenu = new OptionsMenu(osdView, 0.05f, 0.1f, 0.4f, 0.8f);
        setContentView(osdView);
    }
}
