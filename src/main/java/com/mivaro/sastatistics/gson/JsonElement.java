package com.mivaro.sastatistics.gson;

/**
 * A node of a JSON tree of the SDK's repackaged Gson; it wraps Gson's own tree node.
 */
public class JsonElement {
    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element == null ? com.google.gson.JsonNull.INSTANCE : element;
    }

    static JsonElement wrap(com.google.gson.JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (element.isJsonPrimitive()) {
            return new JsonPrimitive(element.getAsJsonPrimitive());
        }
        if (element.isJsonArray()) {
            return new JsonArray(element.getAsJsonArray());
        }
        return new JsonElement(element);
    }

    /** The wrapped Gson node. */
    public com.google.gson.JsonElement unwrap() {
        return element;
    }

    public boolean isJsonNull() {
        return element.isJsonNull();
    }

    public boolean isJsonPrimitive() {
        return element.isJsonPrimitive();
    }

    public boolean isJsonArray() {
        return element.isJsonArray();
    }

    public boolean isJsonObject() {
        return element.isJsonObject();
    }

    public JsonArray getAsJsonArray() {
        try {
            return new JsonArray(element.getAsJsonArray());
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException("not a JSON array: " + element, e);
        }
    }

    public String getAsString() {
        return element.getAsString();
    }

    public long getAsLong() {
        return element.getAsLong();
    }

    public int getAsInt() {
        return element.getAsInt();
    }

    public double getAsDouble() {
        return element.getAsDouble();
    }

    public boolean getAsBoolean() {
        return element.getAsBoolean();
    }

    @Override
    public String toString() {
        return element.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonElement && element.equals(((JsonElement) o).element);
    }

    @Override
    public int hashCode() {
        return element.hashCode();
    }
}
