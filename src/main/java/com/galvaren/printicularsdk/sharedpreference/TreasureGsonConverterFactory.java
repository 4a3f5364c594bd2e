/*
 * Converts values to Gson JSON and back using the requested reflective Type rather than the
 * value's runtime class, so generic types such as lists keep their element type; every converter
 * shares the factory's one Gson.
 */
package com.galvaren.printicularsdk.sharedpreference;

import com.baoyz.treasure.Converter;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Lets Treasure store values of any type as Gson JSON strings.
 */
public class TreasureGsonConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    @Override
    public Converter<?, String> fromType(Type fromType) {
        return (Converter<Object, String>) value -> gson.toJson(value, fromType);
    }

    @Override
    public Converter<String, ?> toType(Type toType) {
        return (Converter<String, Object>) value -> gson.fromJson(value, toType);
    }
}
