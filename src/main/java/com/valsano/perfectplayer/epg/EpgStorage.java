package com.valsano.perfectplayer.epg;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The EPG store: channels and programmes of each XMLTV source, in the app's databases dir.
 * An update runs from deleteProgrammesBySource to finishUpdate; the channels of that source which
 * the update did not store again are deleted at its end.
 */
public class EpgStorage extends SQLiteOpenHelper {
    public static final String ACTION_UPDATED = ".EPG_UPDATED";
    public static final String ACTION_PROGRESS = ".EPG_PROGRESS";
    public static final String EXTRA_PROGRESS = "progress";

    public final SQLiteDatabase db;
    private final Context context;
    private long updateSourceId = -1;
    private long updateStamp = 0;

    public EpgStorage(Context context) {
        super(context, "epg.db", null, 1);
        this.context = context;
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY, source_id INTEGER, xmltv_id TEXT, "
                + "name TEXT, updated INTEGER, UNIQUE (source_id, xmltv_id))");
        db.execSQL("CREATE TABLE programmes (_id INTEGER PRIMARY KEY, channel_id INTEGER, source_id INTEGER, "
                + "start INTEGER, stop INTEGER, title TEXT, description TEXT, category TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Sends an EPG broadcast within the app; the action is the app's package name and the suffix.
     */
    public static void broadcast(Context context, String action, int progress) {
        context.sendBroadcast(new Intent(context.getPackageName() + action)
                .setPackage(context.getPackageName()).putExtra(EXTRA_PROGRESS, progress));
    }

    /**
     * Starts the update of a source by deleting its programmes.
     */
    public void deleteProgrammesBySource(long sourceId) {
        updateSourceId = sourceId;
        updateStamp = Math.max(updateStamp + 1, System.currentTimeMillis());
        db.delete("programmes", "source_id = ?", new String[]{Long.toString(sourceId)});
    }

    /**
     * Stores a channel and returns its row id. A channel already stored for the source under the
     * same XMLTV id keeps its row and takes the new name.
     */
    public long addChannel(long sourceId, Channel channel) {
        ContentValues values = new ContentValues();
        values.put("name", channel.name);
        values.put("updated", updateStamp);
        String[] key = {Long.toString(sourceId), channel.xmltvId};
        try (Cursor cursor = db.query("channels", new String[]{"_id"}, "source_id = ? AND xmltv_id = ?",
                key, null, null, null)) {
            if (cursor.moveToFirst()) {
                db.update("channels", values, "_id = ?", new String[]{cursor.getString(0)});
                return cursor.getLong(0);
            }
        }
        values.put("source_id", sourceId);
        values.put("xmltv_id", channel.xmltvId);
        return db.insert("channels", null, values);
    }

    public void addProgramme(long channelRowId, long sourceId, Programme programme) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelRowId);
        values.put("source_id", sourceId);
        values.put("start", programme.startTime);
        values.put("stop", programme.stop);
        values.put("title", programme.title);
        values.put("description", programme.description);
        values.put("category", programme.category);
        db.insert("programmes", null, values);
    }

    /**
     * Ends the update: the source's channels that it did not store again are deleted.
     */
    public void finishUpdate() {
        db.delete("channels", "source_id = ? AND updated <> ?",
                new String[]{Long.toString(updateSourceId), Long.toString(updateStamp)});
        updateSourceId = -1;
    }

    /**
     * Tells the app that the EPG changed.
     */
    public void notifyUpdated() {
        broadcast(context, ACTION_UPDATED, 100);
    }
}
