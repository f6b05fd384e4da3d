/*
 * One audio file of a book. Book.getCurrentAudio joins its filename to the book folder, and
 * Book.matches searches it by filename.
 */
package io.valvaro.audiobooks.models;

import android.text.TextUtils;

import timber.log.Timber;

import java.io.Serializable;

public class Record implements Cloneable, Serializable {

    public String id;

    private String filename;

    /**
     * Transient, so Java serialization skips it.
     */
    public transient String link;

    public boolean local = false;

    public String getFilename() {
        return TextUtils.isEmpty(filename) ? "" : filename.trim();
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * Only the trimmed filename is searched, and query must already be lowercase.
     */
    public boolean matches(final String query) {
        return getFilename().toLowerCase().contains(query);
    }

    public void setLocal(final boolean value) {
        local = value;
    }

    @Override
    public String toString() {
        return "Record{" +
            "id='" + id + '\'' +
            ", filename='" + filename + '\'' +
            ", link='" + link + '\'' +
            '}';
    }

    @Override
    public Record clone() {
        try {
            // Shallow copy; on failure the error is logged and null is returned.
            return (Record) super.clone();
        } catch (CloneNotSupportedException e) {
            Timber.e(e);
            return null;
        }
    }
}
