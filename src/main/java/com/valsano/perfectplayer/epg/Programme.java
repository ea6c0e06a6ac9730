package com.valsano.perfectplayer.epg;

/**
 * An EPG programme. Start and stop are UTC milliseconds.
 */
public class Programme {
    public long startTime;
    public long stop;
    public String title;
    public String description;
    public String category;
}
