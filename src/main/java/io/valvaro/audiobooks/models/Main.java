package io.valvaro.audiobooks.models;

import b.e.c.a.a_2;
import b.e.c.a.c_2;

import java.util.List;

public class Main {

    @a_2
    @c_2("config")
    private Config2 config;

    @a_2
    @c_2("categories")
    private List<Category> categories = null;

    public List<Category> getCategories() {
        return categories;
    }

    public Config2 getConfig() {
        return config;
    }

    public void setCategories(final List<Category> value) {
        categories = value;
    }

    public void setConfig(final Config2 value) {
        config = value;
    }
}
