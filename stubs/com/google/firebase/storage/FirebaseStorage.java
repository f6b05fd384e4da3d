// Stand-in for Firebase Storage's FirebaseStorage: makes references; their bytes are files of a
// local folder (see com.firebase.ui.storage.images.FirebaseImageLoader).
package com.google.firebase.storage;

import android.net.Uri;

import java.util.List;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("", "/");
    }

    /**
     * The root reference here has an empty bucket name, unlike Firebase, which uses the app's
     * configured default bucket.
     */
    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    /** Takes gs://bucket/path and http(s) download URLs (…/b/bucket/o/encoded-path…). */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String scheme = uri.getScheme();
        if ("gs".equals(scheme) && uri.getAuthority() != null) {
            return new StorageReference(uri.getAuthority(), uri.getPath() == null ? "/" : uri.getPath());
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            List<String> segments = uri.getPathSegments();
            int b = segments.indexOf("b");
            if (b >= 0 && segments.size() > b + 3 && "o".equals(segments.get(b + 2))) {
                return new StorageReference(segments.get(b + 1), segments.get(b + 3));
            }
        }
        throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
    }
}
