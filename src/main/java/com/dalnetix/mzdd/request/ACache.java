package com.dalnetix.mzdd.request;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file cache: each key holds one JSON object in its own file of a folder under the app's
 * cache folder.
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx, String cacheName) {
        File dir = new File(ctx.getCacheDir(), cacheName);
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, JSONObject value) {
        try {
            OutputStream out = new FileOutputStream(new File(cacheDir, key));
            try {
                out.write(value.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object stored under key, or null when there is none or it cannot be read. */
    public JSONObject getAsJSONObject(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists())
            return null;
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
                return new JSONObject(new String(data, 0, off, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
