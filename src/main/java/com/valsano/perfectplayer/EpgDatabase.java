package com.valsano.perfectplayer;

import android.content.Context;

import com.valsano.perfectplayer.epg.EpgStorage;

/**
 * The app's EPG: the store the readers fill, and the progress of the running update.
 */
public class EpgDatabase {
    public static EpgStorage storage = null;

    private final Context context;
    private int updateProgress = 0;

    public EpgDatabase(Context context) {
        this.context = context;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    /**
     * Keeps the progress of the running update in percent and, with notify, broadcasts it to the
     * app as EpgStorage.ACTION_PROGRESS with the percent as extra EXTRA_PROGRESS.
     */
    public void setUpdateProgress(int percent, boolean notify) {
        updateProgress = percent;
        if (notify)
            EpgStorage.broadcast(context, EpgStorage.ACTION_PROGRESS, percent);
    }
}
