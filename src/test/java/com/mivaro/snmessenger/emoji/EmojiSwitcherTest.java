package com.mivaro.snmessenger.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.rastermill.FrameSequenceDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.mivaro.snmessenger.R;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Emoji symbols in message text become pictures: animated ones up to a limit, still ones past it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiSwitcherTest {

    private static String repeat(String symbol, int times) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times; i++) {
            sb.append(symbol).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void symbolsBecomePicturesAndTheTextStays() {
        String text = "hi[weixiao] there [piezui][weixiao]";
        Spanned out = (Spanned) EmojiSwitcher.replaceTextWithPng(text);
        assertEquals(text, out.toString());
        ImageSpan[] spans = out.getSpans(0, out.length(), ImageSpan.class);
        assertEquals(3, spans.length);
        int weixiao1 = -1;
        int weixiao2 = -1;
        for (int i = 0; i < spans.length; i++) {
            int start = out.getSpanStart(spans[i]);
            if (start == 2) {
                weixiao1 = i;
            } else if (start == 26) {
                weixiao2 = i;
            } else {
                assertEquals(18, start);
            }
        }
        // One symbol met twice in a text shares one picture.
        assertSame(spans[weixiao1].getDrawable(), spans[weixiao2].getDrawable());
    }

    @Test
    public void emptyTextGivesNothing() {
        assertNull(EmojiSwitcher.replaceTextWithGif(null, null));
        assertNull(EmojiSwitcher.replaceTextWithGif("", null));
    }

    @Test
    public void tenSymbolsStayWithinTheAnimationLimitAndElevenDoNot() {
        Pattern pattern = Pattern.compile(Pattern.quote("[se]"));
        String ten = repeat("[se]", 10);
        String eleven = repeat("[se]", 11);
        assertFalse(EmojiSwitcher.checkMatchesOverMaxCount(ten, pattern.matcher(ten)));
        assertTrue(EmojiSwitcher.checkMatchesOverMaxCount(eleven, pattern.matcher(eleven)));
    }

    @Test
    public void pastTheLimitEverySymbolIsAStillPicture() {
        Spanned few = (Spanned) EmojiSwitcher.replaceTextWithGif(repeat("[se]", 3), null);
        for (ImageSpan span : few.getSpans(0, few.length(), ImageSpan.class)) {
            assertTrue(span.getDrawable() instanceof FrameSequenceDrawable);
        }
        Spanned many = (Spanned) EmojiSwitcher.replaceTextWithGif(repeat("[se]", 11), null);
        ImageSpan[] spans = many.getSpans(0, many.length(), ImageSpan.class);
        assertEquals(11, spans.length);
        for (ImageSpan span : spans) {
            assertFalse(span.getDrawable() instanceof FrameSequenceDrawable);
        }
    }

    @Test
    public void aPictureIdGivesItsSymbol() {
        assertEquals("[weixiao]", EmojiSwitcher.getEmojiSymbolTextById(R.drawable.wx_01_weixiao));
        assertNull(EmojiSwitcher.getEmojiSymbolTextById(-1));
    }
}
