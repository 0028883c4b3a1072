package moe.telnefen.bulumanga.v2.util;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    @Test
    public void chapterTitleTakesTheVolumeInFront() {
        assertEquals("Vol.3 Ch.25", NetworkUtil.formatChapterTitle("Ch.25", "3"));
        assertEquals("Ch.25", NetworkUtil.formatChapterTitle("Ch.25", ""));
        assertEquals("Ch.25", NetworkUtil.formatChapterTitle("Ch.25", null));
    }

    @Test
    public void keywordIsHighlightedWhereverItStands() {
        assertArrayEquals(new int[]{0, 8}, highlightStarts(NetworkUtil.highlightKeyword("one", "One and one", true)));
        assertArrayEquals(new int[]{8}, highlightStarts(NetworkUtil.highlightKeyword("one", "One and one", false)));
        assertArrayEquals(new int[0], highlightStarts(NetworkUtil.highlightKeyword("", "One and one", true)));
    }

    private static int[] highlightStarts(SpannableString text) {
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        int[] starts = new int[spans.length];
        for (int i = 0; i < spans.length; i++) {
            starts[i] = text.getSpanStart(spans[i]);
            assertEquals(starts[i] + 3, text.getSpanEnd(spans[i]));
        }
        java.util.Arrays.sort(starts);
        return starts;
    }
}
