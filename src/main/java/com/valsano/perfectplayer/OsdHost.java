package com.valsano.perfectplayer;

/**
 * What an OSD menu calls to have the screen that shows it redrawn.
 */
public interface OsdHost {
    void redraw();
}
