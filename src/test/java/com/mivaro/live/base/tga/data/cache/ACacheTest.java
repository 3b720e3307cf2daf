package com.mivaro.live.base.tga.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Arrays;
import java.util.List;

/**
 * The live SDK's disk cache: values come back by key, as JSON objects too, and a value saved with
 * a lifetime is gone once it has passed.
 */
public class ACacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static class Room {
        String id;
        int online;
    }

    @Test
    public void valuesComeBackAndExpire() throws Exception {
        ACache cache = ACache.get(tmp.newFolder("c1"));
        cache.put("token", "abc");
        assertEquals("abc", cache.getAsString("token"));
        cache.put("list", (java.io.Serializable) Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), (List<?>) cache.getAsObject("list"));

        Room room = new Room();
        room.id = "r1";
        room.online = 3;
        cache.putAsGson("room", room);
        assertEquals(3, cache.getAsGson("room", Room.class).online);

        cache.put("short", "soon gone", 1);
        assertEquals("soon gone", cache.getAsString("short"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("short"));
        assertEquals("fallback", cache.getAsString("short", "fallback"));

        cache.remove("token");
        assertNull(cache.getAsString("token"));
    }
}
