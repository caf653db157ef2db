/*
 * Reads the style attribute of HTML span tags into SpanStyle objects attached to the builder
 * through the inherited attachSpan, and passes every other tag to the parent parser. A span with
 * no attributes or an empty style attaches nothing.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Color;
import android.text.TextUtils;

import org.xml.sax.Attributes;

class SpanStyleHandler extends HtmlSpanParser {
    public SpanStyleHandler(String html, RtfParseState drawableProvider, RtfContentSink tagHandler, org.ccil.cowan.tagsoup.Parser htmlParser) {
        super(html, drawableProvider, tagHandler, htmlParser);
    }

    @Override
    protected void handleStartTag(String tag, Attributes attrs) {
        if (tag.equalsIgnoreCase("span")) {
            if (attrs != null) {
                String style = attrs.getValue("", "style");
                if (!TextUtils.isEmpty(style)) {
                    // Any style that mentions background gives a yellow background, whatever the
                    // value, and any font size or color in the same style is ignored. For this
                    // reason background-color never reaches the color branch.
                    if (style.contains("background")) {
                        SpanStyle span = new SpanStyle();
                        span.setBackground(Color.YELLOW);
                        attachSpan(builder, span);
                    } else {
                        // Each "font-size" or "color" declaration is cut after its colon and
                        // trimmed: "font-size: 16px" gives "16px".
                        String[] declarations = style.split(";");
                        String fontSize = null;
                        String fontColor = null;
                        for (int i = 0; i < declarations.length; i++) {
                            // font-size is tested first so the color test cannot catch it. A later
                            // declaration of the same kind overrides an earlier one, and a
                            // declaration with no colon keeps its whole text because indexOf gives
                            // -1.
                            if (declarations[i].contains("font-size")) {
                                fontSize = declarations[i].substring(declarations[i].indexOf(':') + 1).trim();
                            } else if (declarations[i].contains("color")) {
                                fontColor = declarations[i].substring(declarations[i].indexOf(':') + 1).trim();
                            }
                        }
                        SpanStyle span = new SpanStyle();
                        // -1 means no size and Color.TRANSPARENT means no color. Both values are
                        // still set, so a span with a style always gets attached.
                        if (TextUtils.isEmpty(fontSize)) {
                            span.setSize(-1);
                        } else {
                            // "16px" becomes 16. Any other unit gives "no size".
                            fontSize = fontSize.replace("px", "").trim();
                            try {
                                span.setSize(Integer.parseInt(fontSize));
                            } catch (NumberFormatException e) {
                                span.setSize(-1);
                            }
                        }
                        if (TextUtils.isEmpty(fontColor)) {
                            span.setColor(Color.TRANSPARENT);
                        } else {
                            try {
                                // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and
                                // some color names. Anything else, such as rgb(0,0,0), falls back
                                // to transparent.
                                span.setColor(Color.parseColor(fontColor));
                            } catch (IllegalArgumentException e) {
                                span.setColor(Color.TRANSPARENT);
                            }
                        }
                        attachSpan(builder, span);
                    }
                }
            }
        } else {
            super.handleStartTag(tag, attrs);
        }
    }
}
