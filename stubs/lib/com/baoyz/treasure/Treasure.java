// Stand-in for com.baoyz.treasure (Treasure, typed SharedPreferences), not served by Maven Central.
package com.baoyz.treasure;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Treasure.get(context, SomePrefs.class) gives an implementation of a @Preferences interface backed
 * by SharedPreferences: getX()/isX() read key "x" (a missing key gives 0/false/null, or the one
 * argument passed as default), setX(value)/putX(value) write it. String, boolean, int, long,
 * float, Set&lt;String&gt; are stored as they are; other types through the converter factory.
 */
public final class Treasure {
    private static Converter.Factory converterFactory;

    private Treasure() {
    }

    public static void setConverterFactory(Converter.Factory factory) {
        converterFactory = factory;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, Class<T> preferencesClass) {
        Preferences annotation = preferencesClass.getAnnotation(Preferences.class);
        String name = annotation == null || annotation.name().isEmpty() ? preferencesClass.getSimpleName() : annotation.name();
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        Converter.Factory factory = converterFactory;
        return (T) Proxy.newProxyInstance(preferencesClass.getClassLoader(), new Class<?>[]{preferencesClass},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(prefs, args);
                    return invoke(prefs, factory, method, args);
                });
    }

    private static String key(String name, int prefix) {
        String rest = name.substring(prefix);
        return rest.isEmpty() ? rest : Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object invoke(SharedPreferences prefs, Converter.Factory factory, Method method, Object[] args) {
        String name = method.getName();
        if (name.startsWith("set") || name.startsWith("put")) {
            String key = key(name, 3);
            Object value = args[0];
            Type type = method.getGenericParameterTypes()[0];
            SharedPreferences.Editor editor = prefs.edit();
            if (value == null) editor.remove(key);
            else if (value instanceof String) editor.putString(key, (String) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else if (value instanceof Set) editor.putStringSet(key, (Set<String>) value);
            else editor.putString(key, ((Converter) converter(factory, type, false)).convert(value).toString());
            editor.apply();
            return null;
        }
        String key = name.startsWith("is") ? key(name, 2) : name.startsWith("get") ? key(name, 3) : null;
        if (key == null) throw new UnsupportedOperationException("Not a preference accessor: " + method);
        Class<?> type = method.getReturnType();
        Object fallback = args != null && args.length > 0 ? args[0] : null;
        if (type == boolean.class || type == Boolean.class) return prefs.getBoolean(key, fallback != null && (Boolean) fallback);
        if (type == int.class || type == Integer.class) return prefs.getInt(key, fallback == null ? 0 : (Integer) fallback);
        if (type == long.class || type == Long.class) return prefs.getLong(key, fallback == null ? 0L : (Long) fallback);
        if (type == float.class || type == Float.class) return prefs.getFloat(key, fallback == null ? 0f : (Float) fallback);
        if (type == String.class) return prefs.getString(key, (String) fallback);
        if (type == Set.class) return prefs.getStringSet(key, (Set<String>) fallback);
        String stored = prefs.getString(key, null);
        return stored == null ? fallback : ((Converter) converter(factory, method.getGenericReturnType(), true)).convert(stored);
    }

    private static Converter<?, ?> converter(Converter.Factory factory, Type type, boolean toType) {
        Converter<?, ?> converter = factory == null ? null : toType ? factory.toType(type) : factory.fromType(type);
        if (converter == null) throw new IllegalStateException("No Treasure converter for " + type);
        return converter;
    }
}
