package com.valsano.perfectplayer.storage;

import com.valsano.perfectplayer.MainActivity;

/**
 * Per-channel settings, kept in the app's preferences under the hash of the channel's settings
 * key: "channel_HASH_decoder" (a decoder value) and "channel_HASH_epg_shift" (hours).
 */
public class ChannelStore {
    public static class ChannelEntry {
        public String decoder;
        public int epgShift;
    }

    /**
     * The stored settings of the key's hash; null where none are stored.
     */
    public static ChannelEntry getEntry(int keyHash) {
        String prefix = "channel_" + keyHash;
        if (!MainActivity.preferences.contains(prefix + "_decoder") && !MainActivity.preferences.contains(prefix + "_epg_shift"))
            return null;
        ChannelEntry entry = new ChannelEntry();
        entry.decoder = MainActivity.preferences.getString(prefix + "_decoder", null);
        entry.epgShift = MainActivity.preferences.getInt(prefix + "_epg_shift", 0);
        return entry;
    }
}
