/*
 * Reading builds a new TagSoup parser with the HTML schema for each call and hands the source to
 * HtmlSpanParser (fromHtml) or SpanStyleHandler (parseRtf). Writing runs one static walker for
 * both toHtml and toRtfString, which differ only in the RtfStyleWriter hooks they call for images.
 * The walker splits the text at '\n'. Lines covered by a list span become one list; every other
 * line gets an optional alignment div and heading tag around its inline content. Inline content is
 * cut at character-style transitions (writeInline, openTag), and its text is escaped by
 * appendEscaped. No state is kept between calls.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Converts note text between its stored HTML form and spanned text. The writers emit only the tags
 * that HtmlSpanParser and SpanStyleHandler read back: h1/h4 headings, ul/ol lists (checkbox and
 * square lists marked with data-custom), div alignment, b/i/u/s, span styles and img.
 */
public class RtfHtmlUtil {

    /**
     * Drawables for the img sources met while parsing.
     */
    public interface DrawableProvider extends RtfParseState {
    }

    /**
     * Lets a caller write some spans itself (images): a true return means the span was written.
     * toHtml calls writeSpanStart/writeSpanEnd, toRtfString calls write/writeEnd.
     */
    public static abstract class RtfStyleWriter {
        /**
         * Default for toRtfString: writes nothing and returns false, so writeInline falls back to
         * the plain img tag.
         */
        public boolean write(StringBuilder builder, CharacterStyle span) {
            return false;
        }

        /**
         * Called after every image whenever a writer is given, whether or not write handled it.
         */
        public void writeEnd(StringBuilder builder, CharacterStyle span) {
        }

        /**
         * Default for toHtml: returns false, so the plain img tag is written.
         */
        public boolean writeSpanStart(StringBuilder builder, CharacterStyle span) {
            return false;
        }

        /**
         * Called after every image whenever a writer is given, like writeEnd.
         */
        public void writeSpanEnd(StringBuilder builder, CharacterStyle span) {
        }
    }

    /**
     * No parser instance is shared between calls; the checked SAX exceptions from setProperty are
     * rethrown unchecked.
     */
    private static Parser newParser() {
        Parser parser = new Parser();
        try {
            parser.setProperty(Parser.schemaProperty, new HTMLSchema());
        } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return parser;
    }

    /**
     * Same as the three-argument form, with neither a drawable provider nor a tag sink.
     */
    public static Spanned fromHtml(String source) {
        return fromHtml(source, null, null);
    }

    /**
     * Parses span styles written as "phone-size:N;color:#rrggbb".
     */
    public static Spanned fromHtml(String source, DrawableProvider provider, RtfContentSink sink) {
        return new HtmlSpanParser(source, provider, sink, newParser()).parse();
    }

    /**
     * Parses span styles written as "font-size:Npx;color:#rrggbb".
     */
    public static Spanned parseRtf(String source, DrawableProvider provider, RtfContentSink sink) {
        return new SpanStyleHandler(source, provider, sink, newParser()).parse();
    }

    /**
     * Escapes the whole text the way line content is written: paragraph markers and image
     * placeholders are dropped, and repeated spaces become &nbsp;.
     */
    public static String escapeHtml(CharSequence text) {
        StringBuilder out = new StringBuilder();
        appendEscaped(out, text, 0, text.length());
        return out.toString();
    }

    public static String toHtml(Spanned text, RtfStyleWriter writer) {
        return write(text, writer, false);
    }

    public static String toRtfString(Spanned text, RtfStyleWriter writer) {
        return write(text, writer, true);
    }

    /**
     * Walks the text one '\n'-separated line at a time, with start always at a line's first
     * character. Example: "a\nb\nc" with a bullet span over [0,3) gives
     * <ul><li>a<br></li><li>b</li></ul><br>c.
     */
    private static String write(Spanned text, RtfStyleWriter writer, boolean rtf) {
        StringBuilder out = new StringBuilder();
        int len = text.length();
        int start = 0;
        while (start < len) {
            int end = TextUtils.indexOf(text, '\n', start);
            if (end < 0) {
                end = len;
            }
            // A list span takes precedence, so alignment and headings are not written for lines
            // inside a list.
            Object list = paragraphSpan(text, start, end, true);
            if (list != null) {
                // every following line inside the same list span is one more item
                int listEnd = text.getSpanEnd(list);
                openList(out, list);
                int lineStart = start;
                while (true) {
                    int lineEnd = TextUtils.indexOf(text, '\n', lineStart);
                    if (lineEnd < 0) {
                        lineEnd = len;
                    }
                    out.append("<li");
                    if (list instanceof CheckboxBulletSpan) {
                        out.append(" data-custom-select=\"").append(isChecked(text, lineStart) ? "select" : "unselect").append("\"");
                    }
                    out.append(">");
                    boolean image = writeInline(out, text, lineStart, lineEnd, writer, rtf);
                    // more is true when another line begins inside the list span, that is when
                    // lineEnd+1 is still before listEnd.
                    boolean more = lineEnd < len && lineEnd + 1 < listEnd;
                    if (more && !image) {
                        out.append("<br>");
                    }
                    out.append("</li>");
                    if (!more) {
                        start = lineEnd;
                        break;
                    }
                    lineStart = lineEnd + 1;
                }
                out.append(list instanceof NumberedListSpan ? "</ol>" : "</ul>");
                // The newline that ends the list is written as a br after the closing tag and
                // skipped.
                if (start < len && text.charAt(start) == '\n') {
                    out.append("<br>");
                    start++;
                }
                continue;
            }
            TypedAlignmentSpan align = (TypedAlignmentSpan) firstSpan(text, start, end, TypedAlignmentSpan.class);
            // Only non-normal alignment gets a div; any alignment other than center is written as
            // right.
            if (align != null && align.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
                out.append("<div align=\"").append(align.getAlignment() == Layout.Alignment.ALIGN_CENTER ? "center" : "right").append("\">");
            }
            Object heading = paragraphSpan(text, start, end, false);
            boolean image;
            if (heading != null) {
                // Heading type 0 is written as h1, and every other type as h4.
                String tag = ((BoldRelativeSpan) heading).getType() == 0 ? "h1" : "h4";
                out.append('<').append(tag).append('>');
                image = writeInline(out, text, start, end, writer, rtf);
                out.append("</").append(tag).append('>');
            } else {
                image = writeInline(out, text, start, end, writer, rtf);
            }
            if (align != null && align.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
                out.append("</div>");
            }
            // The last line gets no br, so no trailing empty line is added when the text is read
            // back.
            if (end < len) {
                // a heading's and an image's closing tag already end the line when read back
                if (heading == null && !image) {
                    out.append("<br>");
                }
            }
            start = end + 1;
        }
        return out.toString();
    }

    /**
     * Reads the CheckedState spans on the line's first character. When several are returned, the
     * last one wins; when there are none, the line counts as unchecked.
     */
    private static boolean isChecked(Spanned text, int lineStart) {
        boolean checked = false;
        for (CheckboxBulletSpan.CheckedState state : text.getSpans(lineStart, Math.min(text.length(), lineStart + 1), CheckboxBulletSpan.CheckedState.class)) {
            checked = state.checked;
        }
        return checked;
    }

    /**
     * Returns the first span of the kind that covers the line start. On an empty line (start ==
     * end), a span that starts exactly there also counts, since the range holds no characters.
     */
    private static Object firstSpan(Spanned text, int start, int end, Class<?> kind) {
        Object[] spans = text.getSpans(start, Math.max(start, end), kind);
        for (Object span : spans) {
            if (text.getSpanStart(span) <= start && text.getSpanEnd(span) > start
                    || text.getSpanStart(span) == start && start == end) {
                return span;
            }
        }
        return null;
    }

    /**
     * The list span (lists true) or heading span covering the line start.
     */
    private static Object paragraphSpan(Spanned text, int start, int end, boolean lists) {
        // An empty line keeps spans that end at its start, so a list or heading still applies to
        // an empty line right at the span's end.
        Object[] spans = text.getSpans(start, Math.max(start, end), AlignableStyle.class);
        for (Object span : spans) {
            if (text.getSpanStart(span) > start || text.getSpanEnd(span) <= start && end > start) {
                continue;
            }
            // Bullet, dash, numbered and checkbox spans count as lists; BoldRelativeSpan is the
            // only heading kind.
            boolean list = span instanceof BulletListSpan || span instanceof DashBulletSpan
                    || span instanceof NumberedListSpan || span instanceof CheckboxBulletSpan;
            if (lists ? list : span instanceof BoldRelativeSpan) {
                return span;
            }
        }
        return null;
    }

    /**
     * Checkbox and dash lists are told apart from plain bullets by the data-custom attribute. Any
     * other list span becomes a plain ul.
     */
    private static void openList(StringBuilder out, Object list) {
        if (list instanceof NumberedListSpan) {
            out.append("<ol>");
        } else if (list instanceof CheckboxBulletSpan) {
            out.append("<ul data-custom=\"checkbox\">");
        } else if (list instanceof DashBulletSpan) {
            out.append("<ul data-custom=\"list-style-type:square\">");
        } else {
            out.append("<ul>");
        }
    }

    /**
     * Writes [start, end) with its character styles; returns true when the line ends with an
     * image (whose tag ends the line when read back).
     */
    private static boolean writeInline(StringBuilder out, Spanned text, int start, int end,
                                       RtfStyleWriter writer, boolean rtf) {
        boolean endsWithImage = false;
        int next;
        // Each run between style transitions gets its own open and close tags, so one span over
        // two runs becomes two elements. Bold "ab" with underline on "b" gives
        // <b>a</b><b><u>b</u></b>.
        for (int i = start; i < end; i = next) {
            next = text.nextSpanTransition(i, end, CharacterStyle.class);
            CharacterStyle[] styles = text.getSpans(i, next, CharacterStyle.class);
            // Reset for each run, so the result is true only when the last run is an image.
            endsWithImage = false;
            StringBuilder closing = new StringBuilder();
            boolean replaced = false;
            for (CharacterStyle style : styles) {
                // Only spans covering the whole run are written here; a span covering part of it
                // is written in the runs it does cover.
                if (text.getSpanStart(style) > i || text.getSpanEnd(style) < next) {
                    continue;
                }
                if (style instanceof RtfImageSpan) {
                    boolean handled = writer != null && (rtf ? writer.write(out, style) : writer.writeSpanStart(out, style));
                    if (!handled) {
                        out.append("<img src=\"").append(TextUtils.htmlEncode(((RtfImageSpan) style).getSource())).append("\">");
                    }
                    // The end hooks run whenever a writer is given, even when the start hook
                    // declined.
                    if (writer != null) {
                        if (rtf) {
                            writer.writeEnd(out, style);
                        } else {
                            writer.writeSpanEnd(out, style);
                        }
                    }
                    // Marks the run as replaced, so the image's placeholder character is not
                    // written as text.
                    replaced = true;
                    endsWithImage = true;
                    continue;
                }
                String tag = openTag(style);
                if (tag != null) {
                    out.append('<').append(tag).append('>');
                    int space = tag.indexOf(' ');
                    // Closing tags are prepended so they close in reverse order. The closing name
                    // stops at the first space, so "span style=..." closes as </span>.
                    closing.insert(0, "</" + (space < 0 ? tag : tag.substring(0, space)) + ">");
                }
            }
            if (!replaced) {
                appendEscaped(out, text, i, next);
            }
            out.append(closing);
        }
        return endsWithImage;
    }

    private static String openTag(CharacterStyle style) {
        if (style instanceof BoldStyleSpan) {
            return "b";
        } else if (style instanceof TypedStyleSpan) {
            // TypedStyleSpan type 7 is written as bold, and any other type as italic.
            return ((TypedStyleSpan) style).getType() == 7 ? "b" : "i";
        } else if (style instanceof RtfUnderlineSpan) {
            return "u";
        } else if (style instanceof RtfStrikethroughSpan) {
            return "s";
        } else if (style instanceof HighlightColorSpan) {
            return "span style=\"background:yellow\"";
        } else if (style instanceof TypedAbsoluteSizeSpan) {
            int size = ((TypedAbsoluteSizeSpan) style).getSize();
            // Both size properties are written so the output reads back through fromHtml
            // (phone-size) and through parseRtf (font-size).
            return "span style=\"font-size:" + size + "px;phone-size:" + size + "\"";
        } else if (style instanceof TypedForegroundColorSpan) {
            int color = ((TypedForegroundColorSpan) style).getForegroundColor();
            // Only the low 24 bits are kept and alpha is dropped: 0xFFFF0000 becomes #ff0000.
            return "span style=\"color:" + String.format("#%06x", color & 0xffffff) + "\"";
        }
        return null;
    }

    /**
     * The lookahead stays inside [start, end), so a run of n spaces becomes n-1 &nbsp; and one
     * plain space: "a   b" gives a&nbsp;&nbsp; b.
     */
    private static void appendEscaped(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == '\ufeff' || c == '\ufffc') {
                // paragraph markers and image placeholders are written by their tags
            } else if (c == ' ' && i + 1 < end && text.charAt(i + 1) == ' ') {
                out.append("&nbsp;");
            } else {
                out.append(c);
            }
        }
    }
}
