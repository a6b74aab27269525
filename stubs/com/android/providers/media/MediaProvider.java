// Stand-in for Android's media provider (a host part that Robolectric lacks): answers the "media"
// authority from a SQLite table that it keeps in step with the picture and video files on external
// storage before each query and delete; a deleted row's file is deleted with it, as on a device.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.text.TextUtils;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaProvider extends ContentProvider {
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 3;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Orientation always stays 0 in this stub because nothing here reads EXIF; Android's
        // provider fills it from the picture.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " mime_type TEXT, media_type INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, orientation INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, (String) null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        args = args == null ? Bundle.EMPTY : args;
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        if (limit == null && args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = args.getInt(ContentResolver.QUERY_ARG_LIMIT) + " OFFSET " + args.getInt(ContentResolver.QUERY_ARG_OFFSET);
        }
        return query(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
    }

    private synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                      String sortOrder, String limit) {
        sync();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        String where = scope(uri);
        if (where != null) {
            builder.appendWhere(where);
        }
        return builder.query(db, projection, TextUtils.isEmpty(selection) ? null : selection,
                selectionArgs, null, null, sortOrder, limit);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        sync();
        String where = scope(uri);
        String whole = where == null ? selection : TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
        try (Cursor rows = db.query("files", new String[]{"_data"}, whole, selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete("files", whole, selectionArgs);
    }

    /** The rows that a uri names: one media type, or one row by its id. */
    private static String scope(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            return "_id=" + last;
        }
        if (segments.size() > 1 && segments.get(1).equals("images")) {
            return "media_type=" + MEDIA_TYPE_IMAGE;
        }
        if (segments.size() > 1 && segments.get(1).equals("video")) {
            return "media_type=" + MEDIA_TYPE_VIDEO;
        }
        // Audio uris match no row in this stub, since their where clause is "0"; Android's
        // provider answers them with audio files.
        return segments.size() > 1 && segments.get(1).equals("audio") ? "0" : null;
    }

    /** Adds the picture and video files that are new or changed, and drops the rows of gone files. */
    private void sync() {
        Set<String> present = new HashSet<>();
        File shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile();
        scan(Environment.getExternalStorageDirectory(), present);
        if (!shared.getPath().startsWith(Environment.getExternalStorageDirectory().getPath())) {
            scan(shared, present);
        }
        try (Cursor rows = db.query("files", new String[]{"_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!present.contains(rows.getString(0))) {
                    db.delete("files", "_data=?", new String[]{rows.getString(0)});
                }
            }
        }
    }

    private void scan(File dir, Set<String> present) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, present);
                continue;
            }
            String mimeType = mimeType(file.getName());
            if (mimeType == null) {
                continue;
            }
            String path = file.getAbsolutePath();
            present.add(path);
            long modified = file.lastModified() / 1000;
            try (Cursor row = db.query("files", new String[]{"date_modified", "_size"}, "_data=?",
                    new String[]{path}, null, null, null)) {
                if (row.moveToFirst() && row.getLong(0) == modified && row.getLong(1) == file.length()) {
                    continue;
                }
            }
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("_display_name", file.getName());
            values.put("mime_type", mimeType);
            values.put("_size", file.length());
            values.put("date_added", modified);
            values.put("date_modified", modified);
            values.put("bucket_id", file.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            values.put("bucket_display_name", file.getParentFile().getName());
            if (mimeType.startsWith("image/")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                values.put("media_type", MEDIA_TYPE_IMAGE);
                values.put("width", options.outWidth);
                values.put("height", options.outHeight);
            } else {
                values.put("media_type", MEDIA_TYPE_VIDEO);
                readVideo(file, values);
            }
            if (db.update("files", values, "_data=?", new String[]{path}) == 0) {
                db.insert("files", null, values);
            }
        }
    }

    /** Width, height and duration of an MP4, as the device's media framework reads them. */
    private static void readVideo(File file, ContentValues values) {
        SeekableByteChannel channel = null;
        try {
            channel = NIOUtils.readableChannel(file);
            DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
            values.put("width", meta.getVideoCodecMeta().getSize().getWidth());
            values.put("height", meta.getVideoCodecMeta().getSize().getHeight());
            values.put("duration", Math.round(meta.getTotalDuration() * 1000));
        } catch (Exception | AssertionError e) {
            values.put("duration", 0);
        } finally {
            NIOUtils.closeQuietly(channel);
        }
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "webp":
            case "bmp":
            case "gif":
                return "image/" + extension;
            case "mp4":
                return "video/mp4";
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, while Android's provider gives the MIME type of the uri's item
        // or collection.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null in this stub, while Android's provider adds a row and
        // returns its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0 in this stub, while Android's provider writes the values
        // and returns the number of rows changed.
        return 0;
    }
}
