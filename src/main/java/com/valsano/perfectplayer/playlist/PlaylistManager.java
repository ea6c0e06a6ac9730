package com.valsano.perfectplayer.playlist;

import android.text.TextUtils;

import com.valsano.perfectplayer.MainActivity;

/**
 * Playlists are set in the app's preferences as "pref_key_playlist_url_1", "_2" and so on.
 */
public class PlaylistManager {
    /**
     * Counts the playlists set, up to max.
     */
    public static int getPlaylistCount(int max) {
        int count = 0;
        for (int i = 1; i <= max; i++) {
            if (!TextUtils.isEmpty(MainActivity.preferences.getString("pref_key_playlist_url_" + i, null)))
                count++;
        }
        return count;
    }
}
