/*
 * Converts between Java objects and JSON text through one shared Gson instance, whose registered
 * adapters read the strings "" and "null" as zero for int, long and double values. Each public
 * method catches every Throwable, logs it and returns a fallback instead of throwing. toJson and
 * the two typed readers return null on failure, while getMapFromJson returns an empty map. Each
 * nested adapter pairs a serializer, which wraps the boxed number in a JsonPrimitive, with a
 * deserializer built on a static parse method.
 */
package com.mivaro.sastatistics.tools;

import android.text.TextUtils;

import com.mivaro.sastatistics.gson.Gson;
import com.mivaro.sastatistics.gson.GsonBuilder;
import com.mivaro.sastatistics.gson.JsonElement;
import com.mivaro.sastatistics.gson.JsonNull;
import com.mivaro.sastatistics.gson.JsonParseException;
import com.mivaro.sastatistics.gson.JsonParser;
import com.mivaro.sastatistics.gson.JsonPrimitive;
import com.mivaro.sastatistics.gson.JsonSyntaxException;
import com.mivaro.sastatistics.gson.JsonDeserializer;
import com.mivaro.sastatistics.gson.internal.Primitives;
import com.mivaro.sastatistics.gson.internal.bind.JsonTreeReader;
import com.mivaro.sastatistics.gson.reflect.TypeToken;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JSONUtil {
    /**
     * Both the boxed and the primitive class are registered for each type, so fields declared as
     * int and as Integer alike go through the same adapter.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerAdapter())
            .registerTypeAdapter(int.class, new IntegerAdapter())
            .registerTypeAdapter(Double.class, new DoubleAdapter())
            .registerTypeAdapter(double.class, new DoubleAdapter())
            .registerTypeAdapter(Long.class, new LongAdapter())
            .registerTypeAdapter(long.class, new LongAdapter())
            .create();

    /**
     * Serializes by the runtime class of obj, so fields of a subclass are written even when the
     * caller holds a supertype reference. A null obj writes the JSON null literal, giving the text
     * "null". Any failure is logged and yields null, so callers must check the result before
     * storing it.
     */
    public static String toJson(Object obj) {
        try {
            if (obj == null) {
                StringWriter writer = new StringWriter();
                gson.toJson(JsonNull.INSTANCE, writer);
                return writer.toString();
            }
            StringWriter writer = new StringWriter();
            gson.toJson(obj, obj.getClass(), writer);
            return writer.toString();
        } catch (Throwable e) {
            StatisticsLogger.error("JSONUtil", "toJson throwable " + e.toString());
            return null;
        }
    }

    /**
     * Parses json as a top-level array and deserializes each element separately as cls. Returns
     * null for empty input, for text whose root is not an array, and for any element that fails to
     * convert, since the whole loop is inside one catch. Example with Integer.class: "[5,\"\",7]"
     * yields [5, 0, 7], the empty string going through IntegerAdapter.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            StatisticsLogger.warn("JSONUtil", "fromJsonList json isEmpty");
            return null;
        } else {
            try {
                List<T> list = new ArrayList<>();
                new JsonParser();
                for (JsonElement elem : JsonParser.parseReader(new StringReader(json)).getAsJsonArray()) {
                    Object model = elem == null ? null : gson.fromJson(new JsonTreeReader(elem), cls);
                    // Primitives.wrap maps a primitive token such as int.class to its wrapper,
                    // because Class.cast on a primitive class rejects every non-null value.
                    list.add(Primitives.wrap(cls).cast(model));
                }
                return list;
            } catch (Throwable e) {
                StatisticsLogger.error("JSONUtil", "fromJsonList throwable " + e.toString());
                return null;
            }
        }
    }

    /**
     * Parses the whole text as one cls value; empty input or any parse or cast error gives null.
     * The text "null" also gives null, so a null result does not by itself mean failure.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            StatisticsLogger.warn("JSONUtil", "fromJson json isEmpty");
            return null;
        } else {
            try {
                Object model = gson.fromJson(json, cls);
                return Primitives.wrap(cls).cast(model);
            } catch (Throwable e) {
                StatisticsLogger.error("JSONUtil", "fromJson throwable " + e.toString());
                return null;
            }
        }
    }

    /**
     * Reads a JSON object as a string-to-string map and never returns null: empty input, the JSON
     * literal null and any error all give a new empty HashMap.
     */
    public static Map<String, String> getMapFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        } else {
            try {
                Map<String, String> map = (Map) gson.fromJson(json, (new TypeToken<Map<String, String>>() {
                }).getType());
                return map == null ? new HashMap<>() : map;
            } catch (Throwable e) {
                StatisticsLogger.error("JSONUtil", "getMapFromJson throwable " + e.toString());
                return new HashMap<>();
            }
        }
    }

    /** Reads empty or "null" values as 0L. */
    public static class LongAdapter implements com.mivaro.sastatistics.gson.JsonSerializer, JsonDeserializer {
        public LongAdapter() {
        }

        @Override
        public final JsonElement serialize(Object obj) {
            // Casts without a check, so only Long values may reach this serializer.
            Long longObj = (Long) obj;
            return new JsonPrimitive(longObj);
        }

        @Override
        public final Object deserialize(JsonElement json) throws JsonParseException {
            return parseLong(json);
        }

        /**
         * The first try only looks for the two zero markers; if getAsString itself throws, that is
         * ignored and getAsLong decides. Example: "" gives 0, "42" or 42 gives 42, and "4x" makes
         * getAsLong throw NumberFormatException. That exception is rethrown as
         * JsonSyntaxException, so fromJson and fromJsonList return null.
         */
        public static Long parseLong(JsonElement arg) throws JsonParseException {
            try {
                String result = arg.getAsString();
                if (result.equals("") || result.equals("null")) {
                    return 0L;
                }
            } catch (Exception ignored) {
            }

            try {
                return arg.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }

    /** Reads empty or "null" values as 0.0. */
    public static class DoubleAdapter implements com.mivaro.sastatistics.gson.JsonSerializer, JsonDeserializer {
        public DoubleAdapter() {
        }

        @Override
        public final JsonElement serialize(Object obj) {
            Double doubleObj = (Double) obj;
            return new JsonPrimitive(doubleObj);
        }

        @Override
        public final Object deserialize(JsonElement json) throws JsonParseException {
            return parseDouble(json);
        }

        /**
         * Same two-step check as parseLong: "" or "null" gives 0.0, otherwise getAsDouble runs, so
         * "1.5" gives 1.5 and an unparsable string ends as JsonSyntaxException.
         */
        public static Double parseDouble(JsonElement arg) throws JsonParseException {
            try {
                String result = arg.getAsString();
                if (result.equals("") || result.equals("null")) {
                    return 0.0D;
                }
            } catch (Exception ignored) {
            }

            try {
                return arg.getAsDouble();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }

    /** Reads empty or "null" values as 0. */
    public static class IntegerAdapter implements com.mivaro.sastatistics.gson.JsonSerializer, JsonDeserializer {
        public IntegerAdapter() {
        }

        @Override
        public final JsonElement serialize(Object obj) {
            Integer integerValue = (Integer) obj;
            return new JsonPrimitive(integerValue);
        }

        @Override
        public final Object deserialize(JsonElement json) throws JsonParseException {
            return parseInteger(json);
        }

        /**
         * Same steps for int: "" or "null" gives 0, "12" gives 12, and a string that Integer
         * parsing rejects, such as "1.5", ends as JsonSyntaxException.
         */
        public static Integer parseInteger(JsonElement arg) throws JsonParseException {
            try {
                String result = arg.getAsString();
                if (result.equals("") || result.equals("null")) {
                    return 0;
                }
            } catch (Exception ignored) {
            }

            try {
                return arg.getAsInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }
}
