package com.valsano.perfectplayer.playlist;

import com.valsano.perfectplayer.storage.ChannelSettings;
import com.valsano.perfectplayer.storage.ChannelStore;

public class ChannelShift {
    /**
     * The channel's stored EPG shift in hours; 0 for no channel or no stored settings.
     */
    public static int getEpgShift(Channel channel) {
        if (channel == null) return 0;
        String key = ChannelSettings.getKey(channel);
        ChannelStore.ChannelEntry entry = key == null ? null : ChannelStore.getEntry(key.hashCode());
        return entry == null ? 0 : entry.epgShift;
    }
}
