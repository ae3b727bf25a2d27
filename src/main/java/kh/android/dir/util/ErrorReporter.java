/*
 * Holds a blank-text check and sends one-attribute custom events to Answers.
 */
package kh.android.dir.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Sends an error as an analytics event with one attribute.
 */
public class ErrorReporter {
    public static boolean isBlank(String text) {
        // Null, empty and whitespace-only text such as "  " all count as blank.
        return text == null || text.trim().isEmpty();
    }

    public static void report(String event, String key, String value) {
        Answers.getInstance().logCustom(new CustomEvent(event).putCustomAttribute(key, value));
    }
}
