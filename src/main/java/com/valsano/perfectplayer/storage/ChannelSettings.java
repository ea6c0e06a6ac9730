package com.valsano.perfectplayer.storage;

import android.text.TextUtils;

import com.valsano.perfectplayer.playlist.Channel;

public class ChannelSettings {
    /**
     * The key of a channel's own settings: its stream url, or its name where it has none.
     */
    public static String getKey(Channel channel) {
        return TextUtils.isEmpty(channel.url) ? channel.name : channel.url;
    }
}
