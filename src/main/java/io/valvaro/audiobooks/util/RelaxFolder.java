/*
 * Makes sure a "Relax" directory exists at the root of external storage, creating it only while
 * that storage is mounted. Calling create is the only way in: the private constructor does all the
 * work, and the wrapper object is dropped right away.
 */
package io.valvaro.audiobooks.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class RelaxFolder extends ContextWrapper {

    private RelaxFolder(final Context context) {
        super(context);
        // All work happens here, during construction.
        createIfMounted();
    }

    public static void create(final Context context) {
        new RelaxFolder(context);
    }

    private void createIfMounted() {
        if (isStorageMounted()) {
            createFolder();
        }
    }

    private boolean relaxFolderExists() {
        final File file = new File(Environment.getExternalStorageDirectory() + "/Relax");
        // isDirectory is already false for a missing path, so exists adds nothing.
        return file.isDirectory() && file.exists();
    }

    /**
     * To check if the external storage is mounted or not
     **/
    private boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * To create a new directory
     **/
    private void createFolder() {
        if (!relaxFolderExists()) {
            Log.d("TAG", "create");
            // mkdirs also creates any missing parent directories.
            new File(Environment.getExternalStorageDirectory(), "Relax").mkdirs();
        }
    }
}
