/*
 * Gson TypeAdapter that keeps String values non-null in both directions, trading a JSON null for
 * the empty string.
 */
package com.jalredex.soexpress.utils.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON null as "" and writes a null String as "".
 */
public class StringNullAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        // A null field is serialized as "", so a round trip never reproduces null.
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        // nextString also accepts numbers and returns their text, so 42 becomes "42". Booleans,
        // arrays and objects make it throw IllegalStateException.
        return in.nextString();
    }
}
