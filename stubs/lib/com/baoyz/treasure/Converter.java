// Stand-in for com.baoyz.treasure (Treasure, typed SharedPreferences), not served by Maven Central: value converters.
package com.baoyz.treasure;

import java.lang.reflect.Type;

/** Turns a stored value into another; Factory supplies them for types SharedPreferences cannot hold. */
public interface Converter<F, T> {
    T convert(F value);

    abstract class Factory {
        /** Converter from the stored String to a value of the type, or null if this factory does not handle it. */
        public Converter<String, ?> toType(Type type) {
            return null;
        }

        /** Converter from a value of the type to the String to store, or null if this factory does not handle it. */
        public Converter<?, String> fromType(Type type) {
            return null;
        }
    }
}
