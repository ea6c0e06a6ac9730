package com.valsano.perfectplayer.epg;

/**
 * An XMLTV EPG source. Its downloaded file lies in the app's files dir under getFileName().
 */
public class XmltvSource {
    public long id;
    public String url;

    public String getFileName() {
        return "xmltv_" + id;
    }
}
