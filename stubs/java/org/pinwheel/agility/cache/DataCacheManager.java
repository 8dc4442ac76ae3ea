// Replaces org.pinwheel.agility.cache.DataCacheManager (agility library, not served by any registry).
package org.pinwheel.agility.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.pinwheel.agility.util.DigestUtils;

/**
 * Keeps serialized objects in files under the app's files dir, one file per key.
 */
public final class DataCacheManager {

    private static DataCacheManager instance;
    private final File dir;

    private DataCacheManager(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "data_cache");
    }

    public static synchronized DataCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataCacheManager(context);
        }
        return instance;
    }

    private File file(String key) {
        return new File(dir, DigestUtils.md5(key));
    }

    public synchronized boolean setObject(String key, Object obj) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            file(key).delete();
            return false;
        }
    }

    public synchronized Object getObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
