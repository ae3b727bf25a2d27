// Stand-in for the about-page library (me.drakeet.support.about, not served): turns the served JSON into
// recommended apps.
package me.drakeet.support.about.extension;

import java.util.List;

import me.drakeet.support.about.Recommended;

public interface JsonConverter {
    List<Recommended> fromJson(String json) throws Exception;
}
