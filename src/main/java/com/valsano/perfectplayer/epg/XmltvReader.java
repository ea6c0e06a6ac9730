/*
 * Loads an XMLTV guide file that was saved locally for one source and writes its channels and
 * programmes into the EPG storage inside a single database transaction. load() checks the first
 * bytes of the file to choose plain XML, a ZIP entry or GZIP (optionally holding a tar whose URL
 * says so), then hands the stream to the inner pull parser. The parser keeps the current channel
 * and programme as it walks start and end tags. It also reads the outer fields inputStream,
 * fileSize and lastProgressTime to report progress, so load() must set them before parse() runs.
 */
package com.valsano.perfectplayer.epg;

import android.util.Log;
import android.util.Xml;

import com.valsano.perfectplayer.MainActivity;
import com.valsano.perfectplayer.EpgDatabase;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmltvReader {
    /**
     * The raw file stream. The parser reads its channel position for progress even when it is
     * wrapped in a decompressor, so progress follows the bytes read from the file.
     */
    private FileInputStream inputStream = null;
    private long lastProgressTime = 0;
    private long fileSize;
    private EpgDatabase database = null;

    /**
     * A tag-driven state machine: channel and programme hold the element being built, and a null
     * channel means the current element is ignored.
     */
    private class XmltvParser {
        private InputStream input = null;
        private Channel channel = null;
        private Programme programme = null;
        /**
         * Maps an XMLTV id to a channel that has already been stored. A channel is added only at
         * its closing tag, so programmes listed before their channel are skipped.
         */
        private HashMap<String, Channel> channels = new HashMap<String, Channel>();
        /**
         * Parses in UTC, and parseTime applies the file's offset by hand.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        private long sourceId = 0;

        public XmltvParser(InputStream input, long sourceId) {
            this.input = input;
            this.sourceId = sourceId;
            this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.channels.clear();
        }

        // Parses an XMLTV time such as "20080715003000 +0200" into UTC milliseconds
        private long parseTime(String value) {
            // Offset in minutes. For "20080715003000 +0200", charAt(15) is '+', "02" gives 120 and
            // "00" adds 0. For "-0530", "-05" gives -300 and the minutes add -30, giving -330.
            int timezoneAdjust = 0;
            long date = 0;

            if (value != null) {
                try {
                    if (value.length() >= 18)
                        timezoneAdjust = 60 * Integer.parseInt(value.substring(value.charAt(15) == '+' ? 16 : 15, 18));

                    if (value.length() >= 19) {
                        int minutes = Integer.parseInt(value.substring(18));
                        timezoneAdjust += value.charAt(15) == '-' ? -minutes : minutes;
                    }

                    // Subtracting the offset turns local time into UTC. 00:30 at +0200 becomes
                    // 22:30 UTC on the previous day. It returns 0 for null or unparsable input,
                    // and callers treat 0 as invalid.
                    date = dateFormat.parse(value.substring(0, 14)).getTime() - 60 * timezoneAdjust * 1000;
                } catch (Exception e) {
                    Log.e("XMLTVReader", "Exception", e);
                }
            }

            return date;
        }

        public void parse() throws IOException, XmlPullParserException {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(Xml.FEATURE_RELAXED, true);
            parser.setInput(this.input, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();

                switch (event) {
                case XmlPullParser.START_TAG:
                    if ("channel".equalsIgnoreCase(tag)) {
                        String channelId = parser.getAttributeValue(null, "id");
                        // A repeated id does not start a new channel, so its children are ignored
                        // while no channel is current.
                        if (channelId != null && !this.channels.containsKey(channelId)){
                            this.channel = new Channel();
                            this.channel.xmltvId = channelId;
                        }
                    } else if ("programme".equalsIgnoreCase(tag)) {
                        String channelId = parser.getAttributeValue(null, "channel");
                        // An unknown or missing channel attribute sets channel to null, so the
                        // programme's children and its closing tag are ignored.
                        if (this.channels.containsKey(channelId)) {
                            this.programme = new Programme();
                            this.channel = this.channels.get(channelId);
                            this.programme.startTime = parseTime(parser.getAttributeValue(null, "start"));
                            this.programme.stop = parseTime(parser.getAttributeValue(null, "stop"));
                            // A start or stop of 0 means parsing failed. Clearing channel keeps
                            // this programme from being stored.
                            if (this.programme.startTime == 0 || this.programme.stop == 0)
                                this.channel = null;
                        } else
                            this.channel = null;
                    } else if (this.channel != null) {
                        // Names are stored upper-case with spaces replaced by underscores, so "BBC
                        // One" becomes "BBC_ONE".
                        if ("display-name".equalsIgnoreCase(tag))
                            this.channel.name = parser.nextText().replace(' ', '_').toUpperCase();
                        else if (this.programme != null){
                            // nextText() leaves the parser on the element's end tag, and next()
                            // then steps past it, so that end tag never reaches the switch.
                            if ("title".equalsIgnoreCase(tag))
                                this.programme.title = parser.nextText();
                            if ("desc".equalsIgnoreCase(tag))
                                this.programme.description = parser.nextText();
                            if ("category".equalsIgnoreCase(tag))
                                this.programme.category = parser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (this.channel != null) {
                        if (tag.equalsIgnoreCase("channel")) {
                            // The channel is stored only when complete, and the row id it receives
                            // is used by its programmes.
                            this.channel.rowId = EpgDatabase.storage.addChannel(this.sourceId, this.channel);
                            this.channels.put(this.channel.xmltvId, this.channel);
                            this.channel = null;
                        } else if ("programme".equalsIgnoreCase(tag)) {
                            if (this.programme != null) {
                                // Uses the row id of the channel looked up at the programme's
                                // start tag.
                                EpgDatabase.storage.addProgramme(this.channel.rowId, sourceId, this.programme);
                                this.programme = null;
                            }
                            this.channel = null;
                        }
                    }

                    // Report progress at most every 20 ms, based on the position in the underlying file
                    if (System.currentTimeMillis() - lastProgressTime > 20) {
                        long filePos;
                        lastProgressTime = System.currentTimeMillis();
                        try {
                            filePos = inputStream.getChannel().position();
                        } catch (IOException e) {
                            Log.e("XMLTVReader", "Exception", e);
                            // Ends parsing without an exception, so load() treats it as success
                            // with whatever was stored so far.
                            return;
                        }
                        if (filePos < 0)
                            return;
                        int newPct = (int) ((fileSize <= 0) ? filePos / 65535 : (filePos * 100) / fileSize);
                        database.setUpdateProgress(newPct, true);
                    }
                    break;
                default:
                    break;
                }

                try {
                    event = parser.next();
                } catch (XmlPullParserException e) {
                    Log.e("XMLTVReader", e.getLocalizedMessage(), e);
                    // Rethrown so that load() records it as a parse error.
                    throw e;
                }
            }
        }

    }

    public XmltvReader(EpgDatabase database) {
        this.database = database;
        EpgUtils.init();
    }

    /**
     * Returns the number of channels stored, -2 on an XML error or -3 on a read error. Any other
     * throwable rolls back the transaction and is rethrown.
     */
    public int load(XmltvSource epgSource) {
        XmltvParser parser = null;
        InputStream input = null;
        XmlPullParserException xmlException = null;
        IOException ioException = null;
        int result = 0;
        int channels = 0;

        EpgDatabase.storage.db.beginTransaction();
        // This deletion shares the transaction, so it is undone only if an unexpected throwable
        // escapes.
        EpgDatabase.storage.deleteProgrammesBySource(epgSource.id);

        try {
            int format = 0;

            try {
                inputStream = MainActivity.instance.openFileInput(epgSource.getFileName());
                fileSize = inputStream.getChannel().size();
                // A minimum of 1 keeps the progress percentage from dividing by zero.
                if (fileSize == 0)
                    fileSize = 1;
                byte[] header = new byte[4];

                // Files shorter than four bytes get format -1, which falls into the GZIP branch,
                // where reading the GZIP header fails with an IOException and the result is -3.
                if (fileSize >= header.length && inputStream.read(header) == header.length) {
                    // Rewinds so the decoder also sees the magic bytes.
                    inputStream.getChannel().position(0);
                    // GZIP magic 1F 8B
                    if (header[0] == 0x1F && header[1] == (byte) 0x8B)
                        format = 1;
                    // ZIP local file header "PK\3\4"
                    else if (header[0] == 'P' && header[1] == 'K' && header[2] == 3 && header[3] == 4)
                        format = 2;
                } else
                    format = -1;
                // Format 1 and -1 both use the default GZIP branch.
                switch ( format ) {
                case 0:
                    input = inputStream;
                    parser = new XmltvParser(input, epgSource.id);
                    break;
                case 2:
                    input = new ZipInputStream(inputStream);
                    // Only the first ZIP entry is parsed.
                    if (((ZipInputStream)input).getNextEntry() == null)
                        throw new IOException("Empty ZIP file");
                    parser = new XmltvParser(input, epgSource.id);
                    break;
                default:
                    input = new GZIPInputStream(inputStream);
                    if (epgSource.url != null) {
                        // Tar handling depends on the source URL, not on the file content.
                        if (epgSource.url.toLowerCase().contains(".tar")) {
                            TarArchiveInputStream tarInput = null;
                            boolean isTar = false;
                            try {
                                tarInput = new TarArchiveInputStream(input);
                                TarArchiveEntry entry;
                                // Use the first entry that is not skipped
                                while ( (entry = tarInput.getNextTarEntry()) != null ) {
                                    if (!entry.isDirectory()) {
                                        isTar = true;
                                        input = tarInput;
                                        break;
                                    }
                                }
                            } catch (IOException e) {
                                Log.w("XMLTVReader", "Error reading TARed EPG XMLTV file: " + epgSource.getFileName());
                            }
                            // The attempt may have consumed decompressed data. Its stream is closed
                            // and a new GZIP stream is built over the file opened again.
                            if (!isTar) {
                                input.close();
                                inputStream = MainActivity.instance.openFileInput(epgSource.getFileName());
                                input = new GZIPInputStream(inputStream);
                            }
                        }
                    }
                    parser = new XmltvParser(input, epgSource.id);
                }
                parser.parse();
                // Counts only channels whose closing tag was reached.
                channels = parser.channels.size();
            } catch (XmlPullParserException e) {
                xmlException = e;
            } catch (IOException e) {
                ioException = e;
            }
        } catch (Throwable e) {
            // The stream is closed, the transaction is rolled back, 100% is reported and the failure
            // is rethrown unchanged.
            if (parser != null)
                parser.channels.clear();
            if (inputStream != null) {
                try {
                    (input != null ? input : inputStream).close();
                } catch (IOException e1) {
                    Log.e("XMLTVReader", "Exception", e1);
                }
            }
            database.setUpdateProgress(100, true);
            // Ending without setTransactionSuccessful rolls back the deletion and every row added.
            EpgDatabase.storage.db.endTransaction();
            throw e;
        }

        if (parser != null)
            parser.channels.clear();
        // Closing the outermost stream also closes the streams it wraps, including the file.
        if (inputStream != null) {
            try {
                (input != null ? input : inputStream).close();
            } catch (IOException e) {
                Log.e("XMLTVReader", "Exception", e);
            }
        }

        // After a parse or read error the channel count is reported as 0, but the transaction is
        // still committed below.
        if (xmlException != null) {
            result = -2;
            channels = 0;
            Log.w("XMLTVReader", "Error parsing EPG XMLTV file: " + epgSource.getFileName(), xmlException);
        } else if (ioException != null) {
            result = -3;
            channels = 0;
            Log.w("XMLTVReader", "Error reading EPG XMLTV file: " + epgSource.getFileName());
        }

        database.setUpdateProgress(100, true);
        // The commit keeps the deletion and every channel and programme stored before any failure.
        EpgDatabase.storage.db.setTransactionSuccessful();
        EpgDatabase.storage.db.endTransaction();
        EpgDatabase.storage.finishUpdate();
        EpgDatabase.storage.notifyUpdated();
        Log.i("XMLTVReader", "EPG XMLTV parsed with " + channels + " channels");

        // A negative error code takes precedence over the channel count.
        return (result != 0) ? result : channels;
    }
}
