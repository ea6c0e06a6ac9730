package com.valsano.perfectplayer.playlist;

import android.text.TextUtils;

/**
 * A playlist entry: a channel, or a group of channels.
 */
public class Channel {
    public String name;
    public String url;
    /** The playlist's catch-up attribute, such as "default", "append" or "shift"; null for none. */
    public String catchup;
    public boolean isGroup;
    public boolean favorite;
    public boolean locked;

    public boolean isSameAs(Channel channel) {
        return isGroup == channel.isGroup && TextUtils.equals(name, channel.name) && TextUtils.equals(url, channel.url);
    }
}
