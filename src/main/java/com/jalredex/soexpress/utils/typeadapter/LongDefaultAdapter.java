/*
 * Gson TypeAdapter for Long that tries an exact integer parse first and falls back to a double
 * parse for decimal or exponent text. Null, other token kinds and unparsable text give 0.
 */
package com.jalredex.soexpress.utils.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads null, "", "null" or a malformed value as 0 instead of failing.
 */
public class LongDefaultAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        // A null Long goes out as JSON null rather than 0.
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            in.skipValue();
            return 0L;
        }
        String s = in.nextString().trim();
        try {
            // A NumberFormatException from either parse inside parseLong lands here and yields 0.
            return parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static long parseLong(String s) {
        try {
            // Tried first because going through double loses precision above 2^53;
            // 9007199254740993 would not survive it.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // Fallback for text such as "12.9", which gives 12, or "1e3", which gives 1000. The
            // cast truncates toward zero and clamps at the long range.
            return (long) Double.parseDouble(s);
        }
    }
}
