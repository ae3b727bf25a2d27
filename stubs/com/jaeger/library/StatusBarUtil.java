// Stand-in for StatusBarUtil (com.jaeger.library, not served); the app only looks it up by reflection so far.
package com.jaeger.library;

public class StatusBarUtil {
}
