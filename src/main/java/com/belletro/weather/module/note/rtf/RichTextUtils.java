/*
 * Converts clipboard items to editable text and serializes the editor's spans to compact strings
 * and back. coerceToText prefers styled text, then HTML parsed by RtfHtmlUtil, then content read
 * through the item's URI, and finally a link for the URI or intent. encodeSpans writes style spans
 * as space-separated "type:start:end:flags" entries that applyStyleSpans parses. encodeUrlSpans
 * writes image spans as newline-separated "start end flags source" lines that applyImageSpans
 * parses. Type codes become spans through createSpanByType, whose codes match each span class's
 * getType.
 */
package com.belletro.weather.module.note.rtf;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.text.style.URLSpan;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class RichTextUtils {

    public static CharSequence coerceToText(Context context, ClipData.Item item) {
        // If this Item has a styled textual value, simply return that.
        CharSequence text = item.getText();
        if (text instanceof Spanned) {
            return text;
        }

        // If this Item has an explicit HTML value, simply return that.
        String htmlText = item.getHtmlText();
        // When an item has both plain text and HTML, the parsed HTML wins. If parsing throws or
        // returns null, the plain text is returned below.
        if (htmlText != null) {
            try {
                Spanned spanned = RtfHtmlUtil.fromHtml(htmlText);
                if (spanned != null) {
                    return spanned;
                }
            } catch (RuntimeException e) {
                // don't care, just pass through the null.
            }
        }

        // If we don't have an explicit textual representation, we can only
        // approximate it from what it is.  For example, this will attempt to
        // display a URI as a URI if there is no textual representation.
        if (text == null) {
            // Only reached with null text; non-null plain text is returned unchanged without
            // touching the URI.
            text = loadClipText(context, item, true);
        }
        return text;
    }

    /**
     * With coerce true, which is what coerceToText passes, HTML is parsed into spans and links
     * become URLSpan text. With coerce false, every result is an HTML string, and plain text is
     * escaped.
     */
    private static CharSequence loadClipText(Context context, ClipData.Item item, boolean coerce) {
        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream stream = null;
            InputStreamReader reader = null;
            // Ask the content provider if it can offer alternative
            // text representations to us.
            ContentResolver resolver = context.getContentResolver();
            boolean gotStream = false;
            boolean isHtml = false;
            String[] types = resolver.getStreamTypes(uri, "text/*");
            if (types != null) {
                for (String type : types) {
                    if ("text/html".equals(type)) {
                        isHtml = true;
                    } else if (type.startsWith("text/")) {
                        gotStream = true;
                    }
                }
            }
            if (isHtml || gotStream) {
                try {
                    // Retrieve the stream and/or HTML text.
                    AssetFileDescriptor descr = resolver.openTypedAssetFileDescriptor(
                            uri, isHtml ? "text/html" : "text/plain", null);
                    // If the descriptor or stream is null, the read loop is skipped and r stays
                    // empty.
                    stream = descr != null ? descr.createInputStream() : null;
                    reader = stream != null ? new InputStreamReader(stream, StandardCharsets.UTF_8) : null;
                    StringBuilder builder = new StringBuilder(128);
                    // Text is decoded as UTF-8 in 8192-char chunks. read returns -1 at end of
                    // stream, which ends the loop.
                    char[] buffer = new char[8192];
                    int len;
                    while ((reader != null)
                            && (len = reader.read(buffer)) > 0) {
                        builder.append(buffer, 0, len);
                    }
                    String r = builder.toString();
                    if (isHtml) {
                        if (coerce) {
                            try {
                                Spanned spanned = RtfHtmlUtil.fromHtml(r);
                                if (spanned != null) {
                                    return spanned;
                                }
                            } catch (RuntimeException e) {
                                // fall back to the raw HTML text
                            }
                        }
                        return r;
                    } else if (coerce) {
                        return r;
                    } else {
                        return RtfHtmlUtil.escapeHtml(r);
                    }
                } catch (FileNotFoundException e) {
                    // Ignore and fall through to return uri.
                } catch (IOException e) {
                    Log.w("ClippedData", "Failure loading text", e);
                    // On an I/O error the HTML-escaped exception text is returned as the content,
                    // so the link fallback is not used in that case.
                    return Html.escapeHtml(e.toString());
                } finally {
                    // This finally block runs on every return above, including the early returns
                    // of parsed text.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // No text could be loaded, show the URI as a link.
            if (coerce) {
                return makeLinkSpan(uri.toString());
            }
            return makeLinkHtml(uri.toString());
        }

        // If we couldn't figure out something else, just return the intent's URI.
        Intent intent = item.getIntent();
        if (intent != null) {
            if (coerce) {
                // An item with no URI but with an intent is shown as that intent's intent: scheme
                // URI.
                return makeLinkSpan(intent.toUri(Intent.URI_INTENT_SCHEME));
            }
            return makeLinkHtml(intent.toUri(Intent.URI_INTENT_SCHEME));
        }

        // An item with neither a URI nor an intent yields an empty string.
        return "";
    }

    private static CharSequence makeLinkSpan(String uri) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(uri);
        // The URLSpan covers the whole string and is exclusive at both ends, so text typed at
        // either end is not absorbed into the link.
        builder.setSpan(new URLSpan(uri), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private static String makeLinkHtml(String uri) {
        StringBuilder builder = new StringBuilder(256);
        builder.append("<a href=\"");
        // The URI is escaped both inside the href attribute and as the visible link text.
        builder.append(Html.escapeHtml(uri));
        builder.append("\">");
        builder.append(Html.escapeHtml(uri));
        builder.append("</a>");
        return builder.toString();
    }

    /**
     * If start is after end, the result is empty. end is clamped to the text length, and each
     * span's offsets are clipped to the range and made relative to start, so a span 5..20 encoded
     * for range 10..15 gives "type:0:5:flags". Non-Spannable text yields an empty string.
     */
    public static String encodeSpans(CharSequence text, int start, int end) {
        if (start > end) {
            return "";
        }
        if (end > text.length()) {
            end = text.length();
        }
        StringBuilder builder = new StringBuilder();
        if (text instanceof Spannable) {
            Spannable str = ((Spannable) text);
            RtfStyleSpan[] spans = str.getSpans(start, end, RtfStyleSpan.class);
            for (int i = 0; i < spans.length; i++) {
                int spanStart = str.getSpanStart(spans[i]);
                if (spanStart < start)
                    spanStart = start;
                spanStart = spanStart - start;
                int spanEnd = str.getSpanEnd(spans[i]);
                if (spanEnd > end)
                    spanEnd = end;
                spanEnd = spanEnd - start;
                int spanFlag = str.getSpanFlags(spans[i]);
                // Entries are separated by single spaces with no trailing space, matching the
                // split(" ") in applyStyleSpans.
                builder.append(spans[i].getType()).append(":").append(spanStart).append(":").append(spanEnd)
                        .append(":").append(spanFlag);
                if (i < spans.length - 1)
                    builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * Uses the same clipping and relative offsets as encodeSpans. Fields are separated by spaces
     * and entries by newlines, matching the splits in applyImageSpans.
     */
    public static String encodeUrlSpans(CharSequence text, int start, int end) {
        if (start > end) {
            return "";
        }
        if (end > text.length()) {
            end = text.length();
        }
        StringBuilder builder = new StringBuilder();
        if (text instanceof Spannable) {
            Spannable str = ((Spannable) text);
            RtfImageSpan[] spans = str.getSpans(start, end, RtfImageSpan.class);
            for (int i = 0; i < spans.length; i++) {
                int spanStart = str.getSpanStart(spans[i]);
                if (spanStart < start)
                    spanStart = start;
                spanStart = spanStart - start;
                int spanEnd = str.getSpanEnd(spans[i]);
                if (spanEnd > end)
                    spanEnd = end;
                spanEnd = spanEnd - start;
                int spanFlag = str.getSpanFlags(spans[i]);
                String source = spans[i].getSource();
                builder.append(spanStart).append(" ").append(spanEnd).append(" ").append(spanFlag).append(" ").append(source);
                if (i < spans.length - 1) {
                    builder.append("\n");
                }
            }
        }
        return builder.toString();
    }

    /**
     * A null or empty styleRange returns the text unchanged. Spannable input is modified in place;
     * anything else is wrapped in a SpannableStringBuilder, which is returned. Integer.parseInt
     * throws NumberFormatException on a malformed offset or flag.
     */
    public static CharSequence applyImageSpans(Context context, CharSequence text, String styleRange, int textSize) {
        if (!TextUtils.isEmpty(styleRange)) {
            Spannable str;
            if (text instanceof Spannable) {
                str = (Spannable) text;
            } else {
                str = new SpannableStringBuilder(text);
                text = str;
            }
            String[] spans = styleRange.split("\n");
            for (String span : spans) {
                String[] items = span.split(" ");
                int spanStart = Integer.parseInt(items[0]);
                int spanEnd = Integer.parseInt(items[1]);
                int flag = Integer.parseInt(items[2]);
                // The source is taken as the fourth space-separated field of each line.
                String source = String.valueOf(items[3]);
                Drawable drawable = DrawableFactory.loadDrawable(context, Uri.parse(source), textSize, false);
                // If the drawable cannot be loaded and is null, that entry adds no span.
                if (drawable != null)
                    str.setSpan(new RtfImageSpan(drawable, source), spanStart, spanEnd, flag);

            }
        }
        return text;
    }

    /**
     * Follows the same in-place or wrapped-copy rule as applyImageSpans. Code 3 becomes a checkbox
     * span, and every other code goes through createStyledSpan with the paint so that list spans
     * are measured before layout.
     */
    public static CharSequence applyStyleSpans(Context context, TextPaint paint, CharSequence text, String styleRange) {
        Drawable check = null;
        if (!TextUtils.isEmpty(styleRange)) {
            Spannable str;
            if (text instanceof Spannable) {
                str = (Spannable) text;
            } else {
                str = new SpannableStringBuilder(text);
                text = str;
            }
            Drawable uncheck = null;
            String[] spans = styleRange.split(" ");
            for (String span : spans) {
                String[] items = span.split(":");
                int type = Integer.parseInt(items[0]);
                int spanStart = Integer.parseInt(items[1]);
                int spanEnd = Integer.parseInt(items[2]);
                int flag = Integer.parseInt(items[3]);
                // checkbox item
                if (type == 3) {
                    if (check == null) {
                        // The checkbox icons are read from CheckboxBulletSpan's static fields once
                        // per call and shared by every checkbox span created in it.
                        check = CheckboxBulletSpan.checkedIcon;
                    }
                    if (uncheck == null) {
                        uncheck = CheckboxBulletSpan.uncheckedIcon;
                    }
                    CheckboxBulletSpan checkedSpan = createPaintedDrawableSpan(paint, check, uncheck);
                    str.setSpan(checkedSpan, spanStart, spanEnd, flag);
                } else {
                    str.setSpan(createStyledSpan(paint, type), spanStart, spanEnd, flag);
                }
            }
        }
        return text;
    }

    public static Object createSpan(int type) {
        // No paint is passed, so metric-affecting spans are returned unmeasured.
        return createSpanType(type, false);
    }

    //创建无UI的样式
    public static Object createStyledSpan(TextPaint paint, int type) {
        return createSpanByType(paint, type, false);
    }

    public static Object createSpanType(int type, boolean UI) {
        return createSpanByType(null, type, UI);
    }

    public static Object createSizeSpan(FontStyleState fontStyle) {
        // Size and colour spans are not built from type codes; they take their values from the
        // given FontStyleState.
        return new TypedAbsoluteSizeSpan(fontStyle.getFontSize());
    }

    public static Object createColorSpan(FontStyleState fontStyle) {
        return new TypedForegroundColorSpan(fontStyle.getFontColor());
    }

    /**
     * Maps the numeric type codes written by encodeSpans (each span's getType) to new span
     * instances; unknown codes return null. Codes 0 and 1 are bold text at 1.3x and 1.1x size. The UI flag is not read
     * here.
     */
    public static Object createSpanByType(TextPaint paint, int type, boolean UI) {
        Object obj = null;
        switch (type) {
            case 10:
                obj = new TypedAlignmentSpan(Layout.Alignment.ALIGN_NORMAL);
                break;
            case 11:
                obj = new TypedAlignmentSpan(Layout.Alignment.ALIGN_CENTER);
                break;
            case 12:
                obj = new TypedAlignmentSpan(Layout.Alignment.ALIGN_OPPOSITE);
                break;
            case 6:
                obj = new DashBulletSpan();
                break;
            case 7:
                obj = new BoldStyleSpan();
                break;
            case 8:
                obj = new TypedStyleSpan(android.graphics.Typeface.ITALIC);
                break;
            case 9:
                obj = new RtfUnderlineSpan();
                break;
            case 13:
                obj = new HighlightColorSpan();
                break;
            case 1:
                obj = new BoldRelativeSpan(1.1f);
                break;
            case 0:
                obj = new BoldRelativeSpan(1.3f);
                break;
            // Codes 4 and 5 equal the getType values of BulletListSpan and NumberedListSpan, and
            // code 9 equals that of RtfUnderlineSpan, so encoded spans decode to the same classes.
            case 4:
                obj = new BulletListSpan();
                break;
            case 5:
                obj = new NumberedListSpan();
                break;
            case 17:
                obj = new AlphaSpan(100);
                break;
            case 16:
                obj = new RtfStrikethroughSpan();
                break;
            // Unlisted codes, including 3, which applyStyleSpans handles itself, leave obj null.
            default:
                break;
        }
        // Only spans that are both TypedStyleMarker and MetricAffectingSpan, such as
        // BulletListSpan and NumberedListSpan, are measured here. Because they cache widths only
        // while zero, those widths then come from this paint.
        if (obj instanceof TypedStyleMarker && obj instanceof MetricAffectingSpan) {
            if (paint != null) {
                ((MetricAffectingSpan) obj).updateMeasureState(paint);
            }
        }
        return obj;
    }

    public static CheckboxBulletSpan createDrawableSpan(Drawable checked, Drawable uncheck) {
        return createPaintedDrawableSpan(null, checked, uncheck);
    }

    /**
     * The span is measured only when a paint is given; createDrawableSpan passes none.
     */
    public static CheckboxBulletSpan createPaintedDrawableSpan(TextPaint paint, Drawable checked, Drawable uncheck) {
        CheckboxBulletSpan span = new CheckboxBulletSpan(checked, uncheck);
        if (paint != null) {
            span.updateMeasureState(paint);
        }
        return span;
    }

}
