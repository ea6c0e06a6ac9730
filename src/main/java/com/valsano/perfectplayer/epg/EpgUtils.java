package com.valsano.perfectplayer.epg;

import com.valsano.perfectplayer.EpgDatabase;
import com.valsano.perfectplayer.MainActivity;

public class EpgUtils {
    /**
     * Opens the EPG store once, on the app's context.
     */
    public static void init() {
        if (EpgDatabase.storage == null)
            EpgDatabase.storage = new EpgStorage(MainActivity.appContext);
    }
}
