/*
 * Turns raw JSON resources listing Australian, Canadian and US states into State objects and maps
 * between state names and codes. getStates picks the resource by country code, copies it byte by
 * byte into a string, parses its states array and closes the stream. Both lookups call it anew, so
 * every lookup re-reads and re-parses the file. Unknown countries and any read or parse failure
 * give an empty list, which the lookups treat as no match.
 */
package com.zenvatia.printicularandroid.util

import android.content.res.Resources
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.State
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONObject

object StateUtil {

    const val AUSTRALIA_STATE_COUNTRY_CODE = "AU"
    const val CANADA_STATE_COUNTRY_CODE = "CA"
    const val UNITED_STATES_COUNTRY_CODE = "US"
    private const val JSON_STATES_KEY = "states"
    private const val JSON_NAME_KEY = "name"
    private const val JSON_STATE_CODE_KEY = "stateCode"

    fun getStateCode(state: String, countryCode: String, resources: Resources): String {
        // When no state matches, the given name comes back unchanged, so the result is never null.
        return getStates(countryCode, resources).find { it.name == state }?.stateCode ?: state
    }

    fun getStateNameFromCode(code: String, countryCode: String, resources: Resources): String {
        // Unlike getStateCode, a miss returns an empty string rather than the input.
        return getStates(countryCode, resources).find { it.stateCode == code }?.name ?: ""
    }

    fun getStates(countryCode: String, resources: Resources): List<State> {
        val inputStream = when (countryCode) {
            AUSTRALIA_STATE_COUNTRY_CODE -> resources.openRawResource(R.raw.australianstates)
            CANADA_STATE_COUNTRY_CODE -> resources.openRawResource(R.raw.canadianstates)
            UNITED_STATES_COUNTRY_CODE -> resources.openRawResource(R.raw.usstates)
            else -> null
        } ?: return emptyList()

        val byteArrayOutputStream = ByteArrayOutputStream()
        return try {
            // Read the json as string then convert it into a list of mapped states.
            val resultList = mutableListOf<State>()

            var i: Int = inputStream.read()
            while (i != -1) {
                byteArrayOutputStream.write(i)
                i = inputStream.read()
            }
            // Decodes the bytes with the platform default charset.
            val result = byteArrayOutputStream.toString()
            val jsonObject = JSONObject(result)
            val jsonArray = jsonObject.getJSONArray(JSON_STATES_KEY)

            // Map each state in the json to a state object.
            for (index in 0 until jsonArray.length()) {
                val stateObject = jsonArray.getJSONObject(index)
                val stateName = stateObject.getString(JSON_NAME_KEY)
                val stateCode = stateObject.getString(JSON_STATE_CODE_KEY)
                resultList.add(State(stateName, stateCode))
            }

            resultList
        } catch (e: IOException) {
            e.printStackTrace()
            emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
