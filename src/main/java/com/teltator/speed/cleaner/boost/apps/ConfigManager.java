package com.teltator.speed.cleaner.boost.apps;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The bundled config (assets/config.json), read once. A path that is missing gives the default.
 */
public class ConfigManager {
    private static final String CONFIG_FILE = "config.json";
    static JSONObject config;

    private static synchronized JSONObject getConfig() {
        if (config == null) {
            try {
                InputStream in = AppContextProvider.getContext().getAssets().open(CONFIG_FILE);
                byte[] buffer = new byte[in.available()];
                int read = in.read(buffer);
                in.close();
                config = new JSONObject(new String(buffer, 0, Math.max(read, 0), "UTF-8"));
            } catch (Exception e) {
                DebugLog.info("ConfigManager", "config not loaded: " + e);
                config = new JSONObject();
            }
        }
        return config;
    }

    private static Object get(String... path) {
        Object node = getConfig();
        for (String key : path) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node;
    }

    public static String getString(String defaultValue, String[] path) {
        Object value = get(path);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static boolean getBoolean(boolean defaultValue, String[] path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(int defaultValue, String[] path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static List<?> getList(String... path) {
        Object value = get(path);
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }
}
