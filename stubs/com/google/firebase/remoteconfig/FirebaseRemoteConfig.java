// Stand-in for Firebase Remote Config (no server here): the server's values are an in-memory map
// that the example or a test sets; fetch and activate makes them the values read, over the
// defaults read from an XML resource.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> SERVER = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** For tests and the example: a value on the (stand-in) server. */
    public static void setServerValue(String key, String value) {
        SERVER.put(key, value);
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.d("FirebaseRemoteConfig", "minimum fetch interval " + settings.minimumFetchInterval + " s");
    }

    /** Reads the defaults: entry elements, each with a key and a value. */
    public void setDefaultsAsync(int xmlId) {
        try (XmlResourceParser xml = ActivityThread.currentApplication().getResources().getXml(xmlId)) {
            String tag = null;
            String key = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = xml.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, xml.getText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("defaults resource not readable", e);
        }
    }

    /** The activated value, else the default, as a number; 0 when neither is a number. */
    public long getLong(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Fetches the server's values and activates them; the result tells whether they changed. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean changed = !active.equals(SERVER);
            active.clear();
            active.putAll(SERVER);
            source.setResult(changed);
        });
        return source.getTask();
    }
}
