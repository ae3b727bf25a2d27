// Stand-in for LeanCloud's stored object (com.avos.avoscloud, not served): the fields of one object of a class.
package com.avos.avoscloud;

import java.util.Map;

public class AVObject {
    private final Map<String, Object> fields;

    AVObject(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public String getString(String key) {
        Object value = fields.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
