// Stand-in for Firebase Storage's StorageReference: a path in the bucket.
package com.google.firebase.storage;

public class StorageReference {

    private final String bucket;

    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = normalize(path);
    }

    /**
     * A null or empty pathString is accepted here (null becomes a segment named "null"), while
     * Firebase throws IllegalArgumentException.
     */
    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path + "/" + pathString);
    }

    /** The path from the bucket's root, starting with "/". */
    public String getPath() {
        return path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    private static String normalize(String value) {
        StringBuilder result = new StringBuilder();
        for (String segment : value.split("/")) {
            if (!segment.isEmpty()) {
                result.append('/').append(segment);
            }
        }
        return result.length() == 0 ? "/" : result.toString();
    }
}
