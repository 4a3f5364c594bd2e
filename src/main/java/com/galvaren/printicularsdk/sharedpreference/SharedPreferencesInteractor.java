package com.galvaren.printicularsdk.sharedpreference;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Keeps HttpClientData as one JSON value in the caller's SharedPreferences.
 */
public class SharedPreferencesInteractor {

    private static final String KEY_CLIENT_DATA = "printicular_http_client_data";

    private final Gson gson = new Gson();

    /**
     * Nothing stored gives a new, empty HttpClientData; a stored value that cannot be read gives
     * null.
     */
    public HttpClientData readClientData(SharedPreferences sharedPreferences) {
        String json = sharedPreferences.getString(KEY_CLIENT_DATA, null);
        if (json == null) {
            return new HttpClientData();
        }
        try {
            return gson.fromJson(json, HttpClientData.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void writeClientDataToSharedPreferences(SharedPreferences sharedPreferences, HttpClientData clientData) {
        sharedPreferences.edit().putString(KEY_CLIENT_DATA, gson.toJson(clientData)).apply();
    }
}
