/*
 * Root object Gson builds from the bundled JSON. The "config" and "categories" keys fill these
 * fields, and categories stays null if its key is missing.
 */
package io.valvaro.audiobooks.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Main {

    @Expose
    @SerializedName("config")
    private Config config;

    @Expose
    @SerializedName("categories")
    private List<Category> categories = null;

    public List<Category> getCategories() {
        return categories;
    }

    public Config getConfig() {
        return config;
    }

    public void setCategories(final List<Category> value) {
        categories = value;
    }

    public void setConfig(final Config value) {
        config = value;
    }
}
