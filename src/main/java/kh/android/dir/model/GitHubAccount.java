/*
 * Server answer to a GitHub sign-in; Gson fills id and name from the JSON fields of the same
 * names.
 */
package kh.android.dir.model;

import com.google.gson.annotations.SerializedName;

public class GitHubAccount {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
