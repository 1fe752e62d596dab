/*
 * Keeps JSON objects in one disk cache, filed under the MD5 hash of the caller's key; getInstance
 * lazily builds a single shared ACacheTask that all callers use.
 */
package com.dalnetix.mzdd.request;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.utils.AppUtils;

import org.json.JSONObject;

public class ACacheTask {
    private ACache mCache;
    private static ACacheTask instance;
    public ACacheTask(){
        mCache = ACache.get(MyApplication.getInstance(), "5U56_Cache");
    }

    public static synchronized ACacheTask getInstance(){
        if(instance == null)
            instance = new ACacheTask();
        return instance;
    }

    public JSONObject getJsonData(String key){
        return mCache.getAsJSONObject(getKey(key));
    }

    public void setJsonData(String key, JSONObject value){
        mCache.put(getKey(key), value);
    }

    /**
     * Hashing turns any key text, such as a url joined with its params, into one fixed-form entry
     * name, so the same text always finds the same entry.
     */
    private String getKey(String key){
        return AppUtils.getMD5(key);
    }
}
