/*
 * Holds one audiobook: its catalog metadata (name, author, folder, records and so on) and per-user
 * state kept in transient fields, which Java serialization skips. Only that state, plus the row
 * id, goes to and from the "books" table through parseCursor and toContentValues. The metadata
 * getters return defaults instead of null. The current record is the index recordPosition into
 * records, moved with wrap-around by setNext and setPrevious. getCurrent and getCurrentAudio read
 * that index and need records to be non-null and the index to be in range.
 */
package io.valvaro.audiobooks.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import timber.log.Timber;

import io.valvaro.audiobooks.database.row.Row;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class Book extends Row implements Cloneable, Serializable {

    @Override
    public String getTable() {
        // Table whose columns are read by parseCursor and written by toContentValues.
        return "books";
    }

    /**
     * Persisted as the book_id column.
     */
    public String id;

    private String name;

    private String author;

    private String description;

    private String image;

    private String folder;

    private String duration;

    private String reader;

    /**
     * Iterated by matches and indexed by recordPosition, so it must be set before either is used.
     */
    public ArrayList<Record> records;

    public transient String category;

    /**
     * Record id from the record_id column; nothing here keeps it in step with recordPosition.
     */
    public transient String record = null;

    public transient int recordPosition = 0;

    public transient int playPosition = 0;

    /**
     * A new book starts at 3; parseCursor overwrites it with the stored value.
     */
    public transient int speedPosition = 3;

    public transient boolean favourite = false;

    public transient long lastRead = 0;

    public Book() {
        // A row id of 0 makes toContentValues leave rowid out, marking the book as not yet stored.
        super(0L);
    }

    public Book(final long rowId) {
        super(rowId);
    }

    public String getAuthor() {
        return TextUtils.isEmpty(author) ? "" : author;
    }

    public Record getCurrent() {
        // Throws IndexOutOfBoundsException if records is empty or recordPosition is out of range.
        return records.get(recordPosition);
    }

    public String getCurrentAudio() {
        // Collapses the double slash from joining, e.g. folder "Books/A" and filename "/01.mp3"
        // give "/Books/A//01.mp3", then "/Books/A/01.mp3".
        return (getFolder() + getCurrent().getFilename()).replaceAll("//", "/");
    }

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public String getDuration() {
        return TextUtils.isEmpty(duration) ? "" : duration;
    }

    public String getFolder() {
        // Always starts and ends with a separator: an empty folder gives "/", and "Books " gives
        // "/Books/".
        return TextUtils.isEmpty(folder) ? File.separator : File.separator + folder.trim() + File.separator;
    }

    public String getImage() {
        // "about:blank" stands in when no image is set, so callers never get null or an empty
        // string.
        return TextUtils.isEmpty(image) ? "about:blank" : image.trim();
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getReader() {
        return TextUtils.isEmpty(reader) ? "" : reader;

    }

    public void setAuthor(final String value) {
        author = value;
    }

    public void setDescription(final String value) {
        description = value;
    }

    public void setDuration(final String value) {
        duration = value;
    }

    public void setFolder(final String value) {
        folder = value;
    }

    public void setImage(final String value) {
        image = value;
    }

    public void setName(final String value) {
        name = value;
    }

    public void setReader(final String value) {
        reader = value;
    }

    /**
     * Fields are lowercased but the query is not, so callers must pass it in lowercase: "Tolkien"
     * never matches. Records are checked last, one by one.
     */
    public boolean matches(final String query) {
        if (getName().toLowerCase().contains(query)) {
            return true;
        }
        if (getAuthor().toLowerCase().contains(query)) {
            return true;
        }
        if (getDescription().toLowerCase().contains(query)) {
            return true;
        }
        if (getReader().toLowerCase().contains(query)) {
            return true;
        }
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).matches(query)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void parseCursor(final Cursor cursor) {
        // Each getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks that
        // column. The metadata fields are left untouched.
        setRowId(cursor.getLong(cursor.getColumnIndexOrThrow("rowid")));
        category = cursor.getString(cursor.getColumnIndexOrThrow("category_id"));
        id = cursor.getString(cursor.getColumnIndexOrThrow("book_id"));
        record = cursor.getString(cursor.getColumnIndexOrThrow("record_id"));
        speedPosition = cursor.getInt(cursor.getColumnIndexOrThrow("speed_position"));
        playPosition = cursor.getInt(cursor.getColumnIndexOrThrow("play_position"));
        // Stored as an integer: 1 means true and any other value means false.
        favourite = (cursor.getInt(cursor.getColumnIndexOrThrow("favourite")) == 1);
        lastRead = cursor.getLong(cursor.getColumnIndexOrThrow("last_read"));
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        // Leaving rowid out when it is not positive lets SQLite assign a new one on insert.
        if (getRowId() > 0) {
            values.put("rowid", getRowId());
        }
        values.put("category_id", category);
        values.put("book_id", id);
        values.put("record_id", record);
        values.put("speed_position", speedPosition);
        values.put("play_position", playPosition);
        values.put("favourite", (favourite ? 1 : 0));
        values.put("last_read", lastRead);
        return values;
    }

    public void setNext() {
        // Wraps to the first record, e.g. with 3 records position 2 goes to 0.
        if (recordPosition == records.size() - 1) {
            recordPosition = 0;
        } else {
            recordPosition++;
        }
    }

    public void setPrevious() {
        // Wraps to the last record; with an empty list this sets the position to -1.
        if (recordPosition == 0) {
            recordPosition = records.size() - 1;
        } else {
            recordPosition--;
        }
    }

    @Override
    public String toString() {
        return "Book{" +
            "rowid=" + getRowId() +
            ", id='" + id + '\'' +
            ", name='" + name + '\'' +
            ", author='" + author + '\'' +
            ", description='" + description + '\'' +
            ", image='" + image + '\'' +
            ", folder='" + folder + '\'' +
            ", duration='" + duration + '\'' +
            ", reader='" + reader + '\'' +
            ", records=" + records +
            ", category='" + category + '\'' +
            ", record='" + record + '\'' +
            ", recordPosition=" + recordPosition +
            ", playPosition=" + playPosition +
            ", speedPosition=" + speedPosition +
            ", favourite=" + favourite +
            ", lastRead=" + lastRead +
            '}';
    }

    @Override
    public Book clone() {
        try {
            // Shallow copy: the clone shares the same records list and Record objects as the
            // original.
            return (Book) super.clone();
        } catch (CloneNotSupportedException e) {
            Timber.e(e);
            // Callers get null if cloning fails.
            return null;
        }
    }
}
