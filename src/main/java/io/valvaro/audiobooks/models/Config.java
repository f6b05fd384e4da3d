/*
 * Server settings read from JSON: a token and a numeric version held as a string.
 */
package io.valvaro.audiobooks.models;

import android.text.TextUtils;

public class Config {

    private String token;

    private String version;

    public String getToken() {
        return TextUtils.isEmpty(token) ? "" : token;
    }

    /**
     * Gives 0 when version is null, empty or not an integer, e.g. "1.2".
     */
    public int getVersion() {
        int value = 0;
        try {
            if (!TextUtils.isEmpty(version)) {
                value = Integer.parseInt(version);
            }
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public String toString() {
        return "Config{" +
            "token='" + token + '\'' +
            ", version='" + version + '\'' +
            '}';
    }
}
