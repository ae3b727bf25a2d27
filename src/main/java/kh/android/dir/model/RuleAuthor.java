package kh.android.dir.model;

import com.google.gson.annotations.SerializedName;

public class RuleAuthor {
    @SerializedName("username")
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
