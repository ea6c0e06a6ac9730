/*
 * Robolectric tests of XmltvReader.load, which reads an XMLTV sample written into the app's files
 * dir under the source's file name, either plain or packed as gzip, zip or tar.gz. Each test
 * starts a fresh MainActivity so that its statics and EPG database exist, then checks the store
 * with raw SQL through EpgStorage.db. The tests cover load's return value, the rows it keeps, how
 * a reload replaces a source's data, and what malformed input, a missing file or a failing store
 * leave behind.
 */
package com.valsano.perfectplayer.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.valsano.perfectplayer.EpgDatabase;
import com.valsano.perfectplayer.MainActivity;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class XmltvReaderTest {
    /**
     * The header and one channel only; it is used alone for a file with a single channel and as
     * the valid start of the malformed file.
     */
    private static final String CHANNELS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n"
            + "<channel id=\"one\"><display-name>First one</display-name></channel>\n";
    /**
     * Two channels and five programmes, of which only three are expected to be stored: one
     * programme names the unknown channel ghost, and another has the unparseable start "later".
     */
    private static final String XMLTV = CHANNELS
            + "<channel id=\"two\"><display-name>Second</display-name></channel>\n"
            + "<programme start=\"20240101100000 +0200\" stop=\"20240101110000 +0200\" channel=\"one\">"
            + "<title>News</title><desc>Daily news</desc><category>Info</category></programme>\n"
            + "<programme start=\"20240101100000 -0530\" stop=\"20240101113000 -0530\" channel=\"two\">"
            + "<title>Film</title><desc>A film</desc><category>Movie</category></programme>\n"
            + "<programme start=\"20240101120000\" stop=\"20240101130000\" channel=\"one\">"
            + "<title>Sport</title><desc>Match</desc><category>Sport</category></programme>\n"
            + "<programme start=\"20240101120000 +0000\" stop=\"20240101130000 +0000\" channel=\"ghost\">"
            + "<title>Ghost</title></programme>\n"
            + "<programme start=\"later\" stop=\"20240101130000 +0000\" channel=\"two\"><title>Broken</title></programme>\n"
            + "</tv>\n";

    private MainActivity activity;
    private XmltvSource source;

    @Before
    public void start() {
        // The store is a static field that outlives each test, so the one left by an earlier test
        // is dropped here.
        EpgDatabase.storage = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        source = new XmltvSource();
        source.id = 7;
        source.url = "http://example.invalid/epg.xml";
    }

    /**
     * Writes the bytes where the reader looks for this source's download, then runs one load and
     * returns its result.
     */
    private int load(byte[] file) throws IOException {
        try (OutputStream out = new FileOutputStream(activity.getFileStreamPath(source.getFileName()))) {
            out.write(file);
        }
        return new XmltvReader(activity.epgDatabase).load(source);
    }

    /**
     * Renders each row as a comma-separated line ending in a newline, so whole result sets compare
     * as one string; no rows gives an empty string.
     */
    private static String rows(String sql) {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = EpgDatabase.storage.db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++)
                    text.append(i == 0 ? "" : ",").append(cursor.getString(i));
                text.append('\n');
            }
        }
        return text.toString();
    }

    private static long utc(String time) {
        return Instant.parse(time).toEpochMilli();
    }

    /**
     * Names are expected upper-cased with spaces as underscores, so "First one" becomes FIRST_ONE.
     * Times are expected in UTC: 10:00 at +0200 gives 08:00Z, 10:00 to 11:30 at -0530 gives 15:30Z
     * to 17:00Z, and a time with no offset is read as UTC, so 12:00 stays 12:00Z.
     */
    private void assertStored() {
        assertEquals("one,FIRST_ONE\ntwo,SECOND\n", rows("SELECT xmltv_id, name FROM channels WHERE source_id = 7 ORDER BY xmltv_id"));
        assertEquals("one," + utc("2024-01-01T08:00:00Z") + "," + utc("2024-01-01T09:00:00Z") + ",News,Daily news,Info\n"
                        + "one," + utc("2024-01-01T12:00:00Z") + "," + utc("2024-01-01T13:00:00Z") + ",Sport,Match,Sport\n"
                        + "two," + utc("2024-01-01T15:30:00Z") + "," + utc("2024-01-01T17:00:00Z") + ",Film,A film,Movie\n",
                rows("SELECT c.xmltv_id, p.start, p.stop, p.title, p.description, p.category FROM programmes p "
                        + "JOIN channels c ON c._id = p.channel_id WHERE p.source_id = 7 ORDER BY c.xmltv_id, p.start"));
    }

    @Test
    public void loadsPlainXmltvAndTellsTheApp() throws IOException {
        // Load is expected to return the number of channels read, two here, to leave progress at
        // 100, and to send the package name plus ACTION_UPDATED as a broadcast.
        assertEquals(2, load(XMLTV.getBytes(StandardCharsets.UTF_8)));
        assertStored();
        assertEquals(100, activity.epgDatabase.getUpdateProgress());
        boolean told = false;
        for (Intent intent : shadowOf((Application) MainActivity.appContext).getBroadcastIntents())
            told |= (activity.getPackageName() + EpgStorage.ACTION_UPDATED).equals(intent.getAction());
        assertTrue(told);
    }

    @Test
    public void loadsGzipZipAndTarGz() throws IOException {
        byte[] xml = XMLTV.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write(xml);
        }
        assertEquals(2, load(gzip.toByteArray()));
        assertStored();

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("epg.xml"));
            out.write(xml);
        }
        assertEquals(2, load(zip.toByteArray()));
        assertStored();

        // A directory entry comes before the XML file inside the tar, and the source url is given
        // a .tar.gz ending for this case.
        ByteArrayOutputStream tarGz = new ByteArrayOutputStream();
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GZIPOutputStream(tarGz))) {
            out.putArchiveEntry(new TarArchiveEntry("epg/"));
            out.closeArchiveEntry();
            TarArchiveEntry entry = new TarArchiveEntry("epg/epg.xml");
            entry.setSize(xml.length);
            out.putArchiveEntry(entry);
            out.write(xml);
            out.closeArchiveEntry();
        }
        source.url = "http://example.invalid/epg.tar.gz";
        assertEquals(2, load(tarGz.toByteArray()));
        assertStored();
    }

    @Test
    public void reloadReplacesTheSourcesChannelsAndProgrammes() throws IOException {
        load(XMLTV.getBytes(StandardCharsets.UTF_8));
        load(XMLTV.getBytes(StandardCharsets.UTF_8));
        assertStored();

        // A reload with only channel one returns 1 and is expected to remove channel two and every
        // programme of the source.
        assertEquals(1, load((CHANNELS + "</tv>").getBytes(StandardCharsets.UTF_8)));
        assertEquals("one,FIRST_ONE\n", rows("SELECT xmltv_id, name FROM channels"));
        assertEquals("", rows("SELECT title FROM programmes"));
    }

    @Test
    public void malformedFileKeepsWhatWasReadAndMissingFileFails() throws IOException {
        // The file breaks off inside an invalid character reference after one full channel and
        // programme; load returns -2, what was read before the error stays stored, and the
        // unfinished channel two does not.
        assertEquals(-2, load((CHANNELS + "<programme start=\"20240101100000 +0200\" stop=\"20240101110000 +0200\" "
                + "channel=\"one\"><title>News</title></programme>\n<channel id=\"two\"><display-name>&#xZZ;").getBytes(StandardCharsets.UTF_8)));
        assertEquals("one,FIRST_ONE\n", rows("SELECT xmltv_id, name FROM channels"));
        assertEquals("News\n", rows("SELECT title FROM programmes"));

        activity.getFileStreamPath(source.getFileName()).delete();
        // With the file gone, load returns -3, and progress still ends at 100.
        assertEquals(-3, new XmltvReader(activity.epgDatabase).load(source));
        assertEquals(100, activity.epgDatabase.getUpdateProgress());
    }

    @Test
    public void failingStoreRollsBackAndEndsTheUpdate() throws IOException {
        load(XMLTV.getBytes(StandardCharsets.UTF_8));
        EpgDatabase.storage.close();
        // This store's addProgramme always throws. The exception is expected to reach the caller
        // with no transaction left open, the previous load's rows intact and progress at 100.
        EpgDatabase.storage = new EpgStorage(activity) {
            @Override
            public void addProgramme(long channelRowId, long sourceId, Programme programme) {
                throw new IllegalStateException("disk full");
            }
        };
        assertThrows(IllegalStateException.class, () -> load(XMLTV.getBytes(StandardCharsets.UTF_8)));
        assertFalse(EpgDatabase.storage.db.inTransaction());
        assertStored();
        assertEquals(100, activity.epgDatabase.getUpdateProgress());
    }
}
