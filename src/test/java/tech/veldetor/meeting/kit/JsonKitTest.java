package tech.veldetor.meeting.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tech.veldetor.gson.JsonSyntaxException;
import tech.veldetor.gson.annotations.SerializedName;
import tech.veldetor.gson.reflect.TypeToken;

import java.util.List;

/**
 * The meeting SDK's JSON: field names from its own SerializedName, generic types from its
 * TypeToken, and its own exception for bad input.
 */
public class JsonKitTest {

    static class Member {
        @SerializedName("uid")
        long userId;
        String name;
    }

    @Test
    public void namesFollowSerializedName() {
        Member m = new Member();
        m.userId = 42;
        m.name = "Ann";
        String json = JsonKit.toJson(m);
        assertTrue(json.contains("\"uid\":42"));
        List<Member> back = JsonKit.fromJson("[" + json + "]", new TypeToken<List<Member>>() {}.getType());
        assertEquals(42, back.get(0).userId);
        assertEquals("Ann", back.get(0).name);
    }

    @Test(expected = JsonSyntaxException.class)
    public void badJsonRaisesTheSdkException() {
        JsonKit.fromJson("{\"uid\": \"not a number\"}", Member.class);
    }
}
