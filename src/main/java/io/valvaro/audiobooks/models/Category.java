/*
 * Holds a category's id, name and book list under the JSON names Gson maps; getName never returns
 * null.
 */
package io.valvaro.audiobooks.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("books")
    public ArrayList<Book> books = null;

    public String getName() {
        // A null name and an empty name both give the empty string.
        return TextUtils.isEmpty(name) ? "" : name;
    }

}
