/*
 * read peeks at the token and always consumes it, whatever its kind. Numbers and numeric strings
 * go through Double.parseDouble, and every other outcome becomes 0.0. write passes the value
 * through unchanged.
 */
package com.jalredex.soexpress.utils.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads null, "", "null" or a malformed value as 0.0 instead of failing.
 */
public class DoubleDefaultAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        // A null Double is written as JSON null, not 0.0, so writing does not mirror reading.
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return 0.0;
        }
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            // Arrays, objects and booleans are skipped whole, so the reader stays positioned at
            // the next value.
            in.skipValue();
            return 0.0;
        }
        // nextString also returns a NUMBER token's text, so 12.5 and " 12.5 " both reach
        // parseDouble as "12.5".
        String s = in.nextString().trim();
        try {
            // parseDouble also accepts forms such as "1e3" and "NaN", and returns them as parsed.
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
