package com.valsano.perfectplayer.epg;

import com.valsano.perfectplayer.MainActivity;
import com.valsano.perfectplayer.storage.ChannelSettings;
import com.valsano.perfectplayer.playlist.Channel;

import java.util.Collections;

/**
 * Programme reminders. They are kept in the app's preferences as the string set
 * "pref_key_epg_reminders", one entry "channel key|programme start" each.
 */
public class NotifyManager {
    public static boolean isScheduled(Programme programme, Channel channel) {
        return programme != null && channel != null && MainActivity.preferences
                .getStringSet("pref_key_epg_reminders", Collections.emptySet())
                .contains(ChannelSettings.getKey(channel) + "|" + programme.startTime);
    }
}
