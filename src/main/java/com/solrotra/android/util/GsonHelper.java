/*
 * Configures Gson with custom adapters. Dates are written as date-only ISO strings and read in
 * three shapes chosen by the text. Byte arrays are written as Base64. getGson lazily creates one
 * shared instance. getGsonBuilder returns a fresh builder for callers that need extra settings.
 */
package com.solrotra.android.util;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonHelper {
    private static Gson _gson;
    private static Object[] _lock = new Object[]{};

    public static class DateSerializer implements JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Only the yyyy-MM-dd part is written, so the time of day is not written. A null date
            // gives a null primitive value.
            return new JsonPrimitive(ISO8601Helper.toDateString(src));
        }
    }

    public static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            String jsonDate = jsonElement.getAsJsonPrimitive().getAsString();

            Date d = null;

            // Empty text gives null. "Z" selects the UTC form yyyy-MM-dd'T'HH:mm:ss.SSS'Z',
            // otherwise "T" selects the local date-time form, and anything else is read as a date
            // only. A parse failure yields null instead of throwing.
            if (jsonDate != null && jsonDate.length() > 0) {
                if (jsonDate.contains("Z")) {
                    d = ISO8601Helper.parseDateTimeTzOpt(jsonDate);
                } else if (jsonDate.contains("T")) {
                    d = ISO8601Helper.parseDateTimeOpt(jsonDate);
                } else {
                    d = ISO8601Helper.parseDateOpt(jsonDate);
                }
            }

            return d;
        }
    }

    public static class ByteArraySerializer implements JsonSerializer<byte[]> {

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext jsonContext) {
            // Base64.DEFAULT wraps lines and ends with a newline. Only a serializer is registered
            // for byte[], so reading byte arrays uses Gson's own array handling.
            return new JsonPrimitive(Base64.encodeToString(src, Base64.DEFAULT));
        }
    }

    public static GsonBuilder getGsonBuilder(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(byte[].class, new ByteArraySerializer());
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        // Registering the serializer and deserializer separately for Date is allowed, because each
        // adapter handles one direction.
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());

        return gsonBuilder;
    }

    public static Gson getGson() {
        // The field is read once into a local, so the value that is checked is the same value
        // returned.
        Gson localRef = _gson;
        if (localRef == null) {
            synchronized(_lock) {
                localRef = _gson;
                if (localRef == null) {
                    _gson = localRef = getGsonBuilder().create();
                }
            }
        }
        return localRef;
    }
}
