package tech.veldetor.meeting.kit;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import tech.veldetor.gson.JsonSyntaxException;
import tech.veldetor.gson.annotations.SerializedName;

/**
 * JSON reading and writing for the SDK. Field names follow this package's SerializedName where a
 * field carries one, and the Java name otherwise. Bad JSON raises JsonSyntaxException.
 */
public class JsonKit {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    SerializedName name = f.getAnnotation(SerializedName.class);
                    return name != null ? name.value() : FieldNamingPolicy.IDENTITY.translateName(f);
                }
            })
            .create();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            return GSON.fromJson(json, clz);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e.getMessage(), e);
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e.getMessage(), e);
        }
    }
}
