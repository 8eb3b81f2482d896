// Stand-in for OkGo's model.HttpHeaders: an ordered set of header names and values.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public void put(HttpHeaders other) {
        if (other != null) {
            for (Map.Entry<String, String> entry : other.headers.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }
}
