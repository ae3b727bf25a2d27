// Stand-in for the about-page library (me.drakeet.support.about, not served): the Gson converter of the
// server's answer ({"code": 0, "data": [recommended apps]}).
package me.drakeet.support.about.extension.provided;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import me.drakeet.support.about.Recommended;
import me.drakeet.support.about.extension.JsonConverter;

public class GsonJsonConverter implements JsonConverter {
    @Override
    public List<Recommended> fromJson(String json) {
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"),
                new TypeToken<List<Recommended>>() { }.getType());
    }
}
