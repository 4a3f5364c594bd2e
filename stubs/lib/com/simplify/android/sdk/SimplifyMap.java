// Stand-in for com.simplify.android.sdk.SimplifyMap (Simplify Commerce Android SDK, not served).
// A map whose get/containsKey also accept dotted paths into nested maps ("card.secure3DData.isEnrolled").
package com.simplify.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class SimplifyMap extends HashMap<String, Object> {

    @Override
    public Object get(Object key) {
        if (super.containsKey(key) || !(key instanceof String) || ((String) key).indexOf('.') < 0) {
            return super.get(key);
        }
        Object value = this;
        for (String part : ((String) key).split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(part)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(key) || get(key) != null;
    }
}
