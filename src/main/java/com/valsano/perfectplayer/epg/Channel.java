package com.valsano.perfectplayer.epg;

/**
 * An EPG channel as read from XMLTV, with its row id in the store.
 */
public class Channel {
    public String xmltvId;
    public String name;
    public long rowId;
}
