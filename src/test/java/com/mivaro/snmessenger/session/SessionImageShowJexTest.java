package com.mivaro.snmessenger.session;

import static org.junit.Assert.assertEquals;

import com.mivaro.imengine.entity.ext.json.ImageMessageJex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An image part parsed by the engine keeps its file id, name and size when the picture pager
 * turns it into the form its page entity holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionImageShowJexTest {

    @Test
    public void thePageKeepsTheFileOfTheImagePart() {
        com.mivaro.imengine.entity.tcp.ext.ImageMessageJex parsed = new com.mivaro.imengine.entity.tcp.ext.ImageMessageJex();
        parsed.setFileId("f-123");
        parsed.setFileName("photo.jpg");
        parsed.setFileSize(2048L);

        ImageMessageJex shown = SessionImageShowActivity.toShowJex(parsed);

        assertEquals("f-123", shown.getFileId());
        assertEquals("photo.jpg", shown.getFileName());
        assertEquals(2048L, shown.getFileSize());
    }
}
