package com.valsano.perfectplayer;

import android.text.TextUtils;

import com.valsano.perfectplayer.playlist.Channel;

import java.util.Arrays;
import java.util.List;

public class ChannelHelper {
    /** Catch-up attributes by archive mode, from mode 1; an attribute not listed gives mode 1. */
    private static final List<String> ARCHIVE_MODES = Arrays.asList("default", "append", "shift", "flussonic", "xc");

    /**
     * The channel's archive mode: 0 for none (a group never has one), else a mode from its
     * catch-up attribute.
     */
    public static int getArchiveMode(Channel channel) {
        if (channel.isGroup || TextUtils.isEmpty(channel.catchup)) return 0;
        return Math.max(1, ARCHIVE_MODES.indexOf(channel.catchup.toLowerCase()) + 1);
    }
}
