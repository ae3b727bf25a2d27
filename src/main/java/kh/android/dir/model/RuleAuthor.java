/*
 * Author of a rule as the server returns it; Gson maps the username and email JSON fields, and
 * only username has a setter.
 */
package kh.android.dir.model;

import com.google.gson.annotations.SerializedName;

public class RuleAuthor {
    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }
}
