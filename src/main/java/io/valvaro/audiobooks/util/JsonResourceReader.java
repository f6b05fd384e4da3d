/*
 * Reads a JSON file from the app's assets in the constructor and keeps the text. parse then turns
 * that text into a Main object with Gson.
 */
package io.valvaro.audiobooks.util;

import android.content.res.Resources;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.valvaro.audiobooks.models.Main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class JsonResourceReader {

    private static final String logTag = "JsonResourceReader";
    private String json;

    public JsonResourceReader(final Resources resources, final String filename) {
        final StringWriter writer = new StringWriter();
        try (final BufferedReader stream = new BufferedReader(new InputStreamReader(
                resources.getAssets().open(filename), "UTF-8"))) {
            // readLine drops line breaks, so lines are joined with no separator. That is harmless
            // for JSON, where line breaks are only whitespace between tokens.
            String line = stream.readLine();
            while (line != null) {
                writer.write(line);
                line = stream.readLine();
            }
        } catch (final Exception e) {
            Log.e(logTag, "Unhandled exception while using JSONResourceReader", e);
        }
        json = writer.toString();
    }

    public Main parse() {
        final Gson gson = new GsonBuilder().create();
        // Logs the full JSON text at debug level.
        Log.d("TAG", json);
        return gson.fromJson(json, Main.class);
    }
}
