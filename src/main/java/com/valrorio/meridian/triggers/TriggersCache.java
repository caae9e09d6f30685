/*
 * Saves a map of triggers to a file named "triggers_cache" in the app cache directory using Java
 * serialization, and reads it back. loadCache returns an empty map when the file is missing,
 * unreadable or holds null, and it deletes a file that fails to deserialize. storeCache first
 * deletes any existing file and then writes the given map, so passing null clears the stored
 * cache. Both methods are static and share only the file name.
 */
package com.valrorio.meridian.triggers;

import android.content.Context;

import com.valrorio.meridian.log.MeridianLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

abstract class TriggersCache implements Serializable {

    private final static MeridianLogger logger = MeridianLogger.forTag("TriggersCache")
            .andFeature(MeridianLogger.Feature.TRIGGERS);

    private final static List pendingJobs = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static HashMap loadCache(Context context) {
        File cacheFile = new File(context.getCacheDir(), "triggers_cache");
        // A missing file is the normal first-run case, so an empty map is returned without
        // logging.
        if (!cacheFile.exists()) {
            return new HashMap();
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);
            in = new ObjectInputStream(fis);

            HashMap result = (HashMap) in.readObject();
            // A file that holds a serialized null still yields a usable empty map.
            if (result == null) {
                result = new HashMap();
            }
            return result;
        } catch (IOException | ClassNotFoundException ignored) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored1) {
                }
            }
            // Deleting the unreadable file means the next load takes the missing-file path instead
            // of failing the same way again.
            cacheFile.delete();
        } finally {
            // Without an object stream, as when its header is unreadable, the file stream is
            // closed on its own.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        logger.d("Bad cache returning an empty hash map");
        return new HashMap();
    }

    static void storeCache(Context context, final HashMap cache) {
        File cacheFile = new File(context.getCacheDir(), "triggers_cache");
        // Removing the old file first means a null cache leaves no file, so the next load returns
        // an empty map.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        if (null == cache) {
            return;
        }

        ObjectOutputStream out = null;
        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            out = new ObjectOutputStream(fos);
            out.writeObject(cache);
            out.flush();
            out.close();
        } catch (IOException ex) {
            logger.e("Error storing triggers cache", ex);
        } finally {
            // Reached after an exception too, so the object stream is closed even when writeObject
            // failed; closing it also closes the file stream under it.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    logger.e("Error storing triggers cache", ex);
                }
            }
        }
    }
}
