// Stand-in for Firebase Remote Config: default, fetched and active values in this process;
// the "server" holds only what a test puts there.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static final Map<String, Object> server = new HashMap<String, Object>();

    private Map<String, Object> defaults = new HashMap<String, Object>();
    private Map<String, Object> fetched = new HashMap<String, Object>();
    private Map<String, Object> active = new HashMap<String, Object>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    // Stand-in hook: a value the server holds (null removes it).
    public static synchronized void setServerValue(String key, Object value) {
        if (value == null) {
            server.remove(key);
        } else {
            server.put(key, value);
        }
    }

    // Stand-in hook: clears server, fetched and active values and defaults.
    public static synchronized void reset() {
        server.clear();
        FirebaseRemoteConfig rc = getInstance();
        rc.defaults = new HashMap<String, Object>();
        rc.fetched = new HashMap<String, Object>();
        rc.active = new HashMap<String, Object>();
        rc.settings = null;
    }

    public void setDefaults(Map<String, Object> defaults) {
        synchronized (FirebaseRemoteConfig.class) {
            this.defaults = defaults == null ? new HashMap<String, Object>() : new HashMap<String, Object>(defaults);
        }
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        synchronized (FirebaseRemoteConfig.class) {
            this.settings = settings;
        }
    }

    public Task<Void> fetch() {
        synchronized (FirebaseRemoteConfig.class) {
            fetched = new HashMap<String, Object>(server);
        }
        return Tasks.<Void>forResult(null);
    }

    /**
     * The expiry is ignored, as is any throttling: each call copies whatever the server holds now,
     * whereas Firebase may serve a cached result instead.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return fetch();
    }

    /**
     * This resolves to true on every call, whereas Firebase gives false when the fetched values
     * were already active.
     */
    public Task<Boolean> activate() {
        synchronized (FirebaseRemoteConfig.class) {
            active = new HashMap<String, Object>(fetched);
        }
        return Tasks.forResult(true);
    }

    public long getLong(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            Long value = toLong(active.get(key));
            if (value == null) {
                value = toLong(defaults.get(key));
            }
            return value == null ? 0L : value;
        }
    }

    public String getString(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            Object value = active.get(key);
            if (value == null) {
                value = defaults.get(key);
            }
            return value == null ? "" : String.valueOf(value);
        }
    }

    public boolean getBoolean(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            Boolean value = toBoolean(active.get(key));
            if (value == null) {
                value = toBoolean(defaults.get(key));
            }
            return value != null && value;
        }
    }

    private static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                // maybe a decimal
            }
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim().toLowerCase(Locale.US);
            if (s.equals("true") || s.equals("t") || s.equals("yes") || s.equals("y")
                    || s.equals("on") || s.equals("1")) {
                return true;
            }
            if (s.equals("false") || s.equals("f") || s.equals("no") || s.equals("n")
                    || s.equals("off") || s.equals("0")) {
                return false;
            }
        }
        return null;
    }
}
