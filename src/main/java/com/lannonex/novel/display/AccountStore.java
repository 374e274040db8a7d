package com.lannonex.novel.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * display (absent from the first commit): the app's key-value store over one SharedPreferences
 * file. Numbers, booleans and strings are kept natively; other objects are kept as a string,
 * Java-serialized ("S:") when Serializable, else Gson JSON ("J:").
 */
public class AccountStore {
    private static final AccountStore instance = new AccountStore();
    private SharedPreferences sp;

    public static void init(Context context, String name, int mode) {
        instance.sp = context.getSharedPreferences(name, mode);
    }

    public static AccountStore getInstance() {
        return instance;
    }

    private Object raw(String key) {
        return sp.getAll().get(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = raw(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public int getInt(String key, int def) {
        Object v = raw(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        Object v = raw(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public long readLong(String key) {
        return getLong(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object v = raw(key);
        return v == null ? def : String.valueOf(v);
    }

    public AccountStore putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    public AccountStore putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
        return this;
    }

    public AccountStore putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
        return this;
    }

    public AccountStore putString(String key, String value) {
        sp.edit().putString(key, value).apply();
        return this;
    }

    public AccountStore remove(String key) {
        sp.edit().remove(key).apply();
        return this;
    }

    /** Stores any value; read it back with get/getObject/getValue or the typed getters. */
    public AccountStore put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, encode(value));
        }
        editor.apply();
        return this;
    }

    public AccountStore putObject(String key, Object value) {
        return put(key, value);
    }

    public AccountStore putValue(String key, Object value) {
        return put(key, value);
    }

    public AccountStore save(String key, Object value) {
        return put(key, value);
    }

    public AccountStore saveObject(String key, Object value) {
        return put(key, value);
    }

    /** The stored value, or null when the key is missing or cannot be read as the type. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        Object v = raw(key);
        if (v instanceof String) {
            v = decode((String) v, type);
        }
        return type.isInstance(v) ? (T) v : null;
    }

    public <T> T getObject(String key, Class<T> type) {
        return get(key, type);
    }

    public <T> T getValue(String key, Class<T> type) {
        return get(key, type);
    }

    private static String encode(Object value) {
        if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                return "S:" + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtil.logError("AccountStore: " + e);
            }
        }
        return "J:" + GsonUtils.toJson(value);
    }

    private static Object decode(String s, Class<?> type) {
        try {
            if (s.startsWith("S:")) {
                ObjectInputStream in = new ObjectInputStream(
                        new ByteArrayInputStream(Base64.decode(s.substring(2), Base64.NO_WRAP)));
                try {
                    return in.readObject();
                } finally {
                    in.close();
                }
            }
            if (s.startsWith("J:")) {
                return GsonUtils.fromJson(s.substring(2), type);
            }
        } catch (Exception e) {
            LogUtil.logError("AccountStore: " + e);
        }
        return s;
    }
}
