/*
 * Checks the note's rich-text conversion both ways: stored HTML is parsed into a Spanned carrying
 * custom spans, and RtfHtmlUtil writes those spans back to HTML through a writer that keeps
 * RtfStyleWriter's own behaviour. The editor tests drive RTFEditText through setSelection,
 * applyFormat and setFontSize, then serialize its Editable to see which tags the formats produce.
 */
package com.belletro.weather.module.note.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A note's HTML goes into the editor as spans and comes back out as the same HTML; formats applied
 * in the editor are written out as the tags the parsers read.
 */
@RunWith(RobolectricTestRunner.class)
public class RtfHtmlUtilTest {

    /**
     * Overrides nothing, so every serialization in these tests uses RtfStyleWriter's default style
     * output.
     */
    private static final RtfHtmlUtil.RtfStyleWriter WRITER = new RtfHtmlUtil.RtfStyleWriter() {
    };

    @Test
    public void storedHtmlReadsAsSpansAndIsWrittenBackUnchanged() {
        // A mix of tags in the exact form the writer emits (bold, heading, ordered, checkbox,
        // dotted and square lists, alignment, size, colour, background, strike, underline,
        // italic), since the round trip is compared character for character.
        String html = "a<b>bold</b><br><h1>Title</h1><ol><li>x<br></li><li>y</li></ol><br>"
                + "<ul data-custom=\"checkbox\"><li data-custom-select=\"select\">done<br></li>"
                + "<li data-custom-select=\"unselect\">todo</li></ul><br><div align=\"center\">mid</div><br>"
                + "<span style=\"font-size:18px;phone-size:18\">big</span><span style=\"color:#ff0000\">red</span>"
                + "<span style=\"background:yellow\">hi</span><s>st</s><u>un</u><i>it</i><br><ul><li>dot</li></ul><br>"
                + "<ul data-custom=\"list-style-type:square\"><li>dash</li></ul><br><div align=\"right\">end</div>";
        Spanned text = RtfHtmlUtil.parseRtf(html, null, null);

        // The bold span reports type 7, the same code that applyFormat(7) uses to toggle bold in
        // the editor test below.
        assertEquals(7, text.getSpans(0, text.length(), BoldStyleSpan.class)[0].getType());
        // One number label per li of the ordered list, so two.
        assertEquals(2, text.getSpans(0, text.length(), NumberedListSpan.NumberLabel.class).length);
        assertEquals(1, text.getSpans(0, text.length(), HighlightColorSpan.class).length);
        assertEquals(1, text.getSpans(0, text.length(), RtfStrikethroughSpan.class).length);
        assertEquals(html, RtfHtmlUtil.toRtfString(text, WRITER));
        // Both entry pairs, parseRtf with toRtfString and fromHtml with toHtml, must give back the
        // input unchanged.
        assertEquals(html, RtfHtmlUtil.toHtml(RtfHtmlUtil.fromHtml(html, null, null), WRITER));
    }

    @Test
    public void editorFormatsAreWrittenAsTags() {
        RTFEditText editor = new RTFEditText(RuntimeEnvironment.getApplication(), null, android.R.attr.editTextStyle);
        editor.setText("plain words");
        editor.setSelection(6, 11);
        // The selection from 6 to 11 covers only "words", so only that range is wrapped in b;
        // applying 7 again to the same selection removes the span and the output has no tags.
        editor.applyFormat(7);
        assertTrue(editor.isBold());
        assertEquals("plain <b>words</b>", RtfHtmlUtil.toRtfString(editor.getText(), WRITER));

        editor.applyFormat(7);
        assertFalse(editor.isBold());
        assertEquals("plain words", RtfHtmlUtil.toRtfString(editor.getText(), WRITER));
    }

    @Test
    public void aLineBreakInANumberedListStartsTheNextItem() {
        RTFEditText editor = new RTFEditText(RuntimeEnvironment.getApplication(), null, android.R.attr.editTextStyle);
        editor.setText("first");
        editor.setSelection(2);
        // Code 5 turns the paragraph at the cursor into a numbered item; the newline typed at its
        // end must split it so the writer emits two li elements, the first closed by br.
        editor.applyFormat(5);
        Editable text = editor.getText();
        text.insert(text.length(), "\nsecond");

        assertEquals("<ol><li>first<br></li><li>second</li></ol>", RtfHtmlUtil.toRtfString(text, WRITER));
        assertEquals(2, text.getSpans(0, text.length(), NumberedListSpan.NumberLabel.class).length);
    }

    @Test
    public void aSizeChosenBeforeTypingCoversEveryTypedCharacter() {
        RTFEditText editor = new RTFEditText(RuntimeEnvironment.getApplication(), null, android.R.attr.editTextStyle);
        editor.setText("x");
        editor.setSelection(1);
        editor.setFontSize(22);
        // The size is chosen while nothing follows the cursor at offset 1; each key replaces the
        // empty selection, and the characters at offsets 1 to 3 must each carry exactly one
        // TypedAbsoluteSizeSpan, neither none nor a stack.
        editor.applyFormat(14);
        // typed one key at a time, as the keyboard does at the cursor
        for (String key : new String[]{"a", "b", "c"}) {
            editor.getText().replace(editor.getSelectionStart(), editor.getSelectionEnd(), key);
        }

        Editable text = editor.getText();
        for (int i = 1; i < 4; i++) {
            assertEquals(1, text.getSpans(i, i + 1, TypedAbsoluteSizeSpan.class).length);
        }
    }

    @Test
    public void spanStylesWrittenWithSpacesAreRead() {
        // Spaces after colons and semicolons are accepted; the em size and rgb colour of the
        // second span are not kept, so "other" is written plain, while the first span comes back
        // as nested colour and px size spans with phone-size.
        Spanned text = RtfHtmlUtil.parseRtf("<span style=\"font-size: 18px; color: #ff0000\">big</span>"
                + "<span style=\"font-size:1.2em;color:rgb(0, 0, 0)\">other</span>", null, null);

        assertEquals("bigother", text.toString());
        assertEquals("<span style=\"color:#ff0000\"><span style=\"font-size:18px;phone-size:18\">big</span></span>other",
                RtfHtmlUtil.toRtfString(text, WRITER));
    }
}
