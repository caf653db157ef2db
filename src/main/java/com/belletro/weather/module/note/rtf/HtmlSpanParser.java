/*
 * Converts HTML, read through a tagsoup parser acting as the SAX reader, into a
 * SpannableStringBuilder of note spans. Each start tag drops a zero-length marker object at the
 * current end of the text, and character data is appended verbatim. The matching end tag finds the
 * most recent marker of that kind, removes it and lays a real span over everything written since.
 * Lists, list items and headings also insert a U+FEFF character so the block has text to carry its
 * spans; images are resolved through drawableProvider, and unknown tags go to tagHandler along
 * with the builder and reader.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class HtmlSpanParser implements ContentHandler {

	private static final float HEADING_SCALES[] = { 1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f };

	private XMLReader xmlReader;
	private String html;
	protected SpannableStringBuilder builder;
	private RtfParseState drawableProvider;
	private RtfContentSink tagHandler;

	public HtmlSpanParser(String html,
                          RtfParseState drawableProvider,
                          RtfContentSink tagHandler,
                          org.ccil.cowan.tagsoup.Parser htmlParser) {
		this.html = html;
		this.builder = new SpannableStringBuilder();

		this.drawableProvider = drawableProvider;
		this.tagHandler = tagHandler;
		this.xmlReader = htmlParser;
	}

	/**
	 * Runs the reader over the whole string synchronously. The callbacks below fill builder, which
	 * is returned directly, and IO or SAX errors surface as RuntimeException.
	 */
	public Spanned parse() {
		xmlReader.setContentHandler(this);
		try {
			xmlReader.parse(new InputSource(new StringReader(html)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}

		return builder;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startPrefixMapping(String s, String s1) throws SAXException {
	}

	@Override
	public void endPrefixMapping(String s) throws SAXException {
	}

	@Override
	public void startElement(String s, String localName, String qName, Attributes attributes) throws SAXException {
		handleStartTag(localName, attributes);
	}

	/**
	 * Two separate if-chains run here: the first handles list tags and the second formatting tags.
	 * Because ul, ol and li match nothing in the second chain, they also reach tagHandler when one
	 * is set.
	 */
	protected void handleStartTag(String tag,
                                  Attributes attributes) {
		if (tag.equalsIgnoreCase("ul")) {
			String customStyle = null;
			if (attributes != null) {
				customStyle = attributes.getValue("", "data-custom");
			}
			// 5: checkbox list, 2: square list, 1: list without data-custom
			int type = 0;
			// Matching is by substring, so checkbox takes precedence over square; a data-custom
			// value that contains neither keyword leaves type 0.
			if (customStyle != null && customStyle.contains("checkbox")) {
				type = 5;
			}else if (customStyle != null && customStyle.contains("list-style-type:square")) {
				type = 2;
			} else if (customStyle == null) {
				type = 1;
			}
			// The marker is placed before the U+FEFF is appended, so the list span later starts at
			// that character.
			attachSpan(builder, new UnorderedListMarker(type));
			ensureTrailingMarker(builder);
		} else if (tag.equalsIgnoreCase("ol")) {
			attachSpan(builder, new OrderedListMarker());
			ensureTrailingMarker(builder);
		} else if (tag.equalsIgnoreCase("li")) {
			String select = null;
			if (attributes != null) {
				select = attributes.getValue("", "data-custom-select");
			}
			// Only select and unselect, in any case, add an ItemChecked marker; closeListItem
			// later turns it into the item's CheckedState.
			if ("select".equalsIgnoreCase(select)) {
				attachSpan(builder, new ItemChecked(true));
			} else if ("unselect".equalsIgnoreCase(select)) {
				attachSpan(builder, new ItemChecked(false));
			}
			ensureTrailingMarker(builder);
		}
		// Line breaks add nothing here; the newline is appended when the end tag arrives.
		if (tag.equalsIgnoreCase("br")) {
		} else if (tag.equalsIgnoreCase("p")) {
			closeParagraph(builder);
		} else if (tag.equalsIgnoreCase("div")) {
			if (attributes != null) {
				// align values are matched case-sensitively; any other value adds no marker.
				if ("center".equals(attributes.getValue("", "align"))) {
					attachSpan(builder, new TypedAlignmentSpan(Layout.Alignment.ALIGN_CENTER));
				} else if ("left".equals(attributes.getValue("", "align"))) {
					attachSpan(builder, new TypedAlignmentSpan(Layout.Alignment.ALIGN_NORMAL));
				} else if ("right".equals(attributes.getValue("", "align"))) {
					attachSpan(builder, new TypedAlignmentSpan(Layout.Alignment.ALIGN_OPPOSITE));
				}
			}
		} else if (tag.equalsIgnoreCase("b")) {
			attachSpan(builder, new BoldMarker());
		} else if (tag.equalsIgnoreCase("i")) {
			attachSpan(builder, new ItalicMarker());
		} else if (tag.equalsIgnoreCase("u")) {
			attachSpan(builder, new UnderlineMarker());
		} else if (tag.equalsIgnoreCase("s")) {
			// StrikethroughSpan serves as its own marker here and is swapped for the final strike
			// span at the end tag.
			attachSpan(builder, new StrikethroughSpan());
		} else if (tag.equalsIgnoreCase("span")) {
			if (attributes != null) {
				String style = attributes.getValue("", "style");
				if (!TextUtils.isEmpty(style)) {
					// Any style that mentions background becomes a yellow-background marker, and
					// its other properties are ignored.
					if (style.contains("background")) {
						SpanStyle bgSpan = new SpanStyle();
						bgSpan.setBackground(Color.YELLOW);
						attachSpan(builder, bgSpan);
					} else {
						// Each entry must begin exactly with its property name:
						// "phone-size:18;color:#FF0000" yields size "18" after the 11-character
						// prefix and color "#FF0000" after the 6-character one.
						String[] styleArray = style.split(";");
						String size = null, color = null;
						for (int i = 0; i < styleArray.length; i++) {
							if (styleArray[i].contains("phone-size")) {
								size = styleArray[i].substring(11);
							} else if (styleArray[i].contains("color")) {
								color = styleArray[i].substring(6);
							}
						}
						SpanStyle spanStyle = new SpanStyle();
						// Size -1 and color 0 mean unset, which replaceSpan tests for; a
						// non-numeric size or an unknown color throws from parseInt or parseColor.
						if (TextUtils.isEmpty(size)) {
							spanStyle.setSize(-1);
						} else {
							spanStyle.setSize(Integer.parseInt(size));
						}
						if (TextUtils.isEmpty(color)) {
							spanStyle.setColor(0);
						} else {
							spanStyle.setColor(Color.parseColor(color));
						}
						attachSpan(builder, spanStyle);
					}
				}
			}
		} else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {

			// Stores a zero-based level, so h1 is 0 and h6 is 5.
			attachSpan(builder, new HeadingLevel(tag.charAt(1) - '1'));
			ensureTrailingMarker(builder);
		} else if (tag.equalsIgnoreCase("img")) {
			if (attributes != null) {
				String src = attributes.getValue("", "src");
				// src may be null; appendImage then asks drawableProvider for a null key.
				attachSpan(builder, new ImageSource(src));
			}
		} else if (tagHandler != null) {
			tagHandler.handleTag(true, tag, builder, xmlReader);
		}
	}

	@Override
	public void endElement(String s, String localName, String qName) throws SAXException {
		handleEndTag(localName);
	}

	/**
	 * ul and ol close their list span first and then, as in the start handler, fall through to
	 * tagHandler. li has no end handling because its ItemChecked markers are consumed when the
	 * list closes.
	 */
	private void handleEndTag(String tag) {
		if (tag.equalsIgnoreCase("ul")) {
			closeListItem(builder, UnorderedListMarker.class);
		} else if (tag.equalsIgnoreCase("ol")) {
			closeListItem(builder, OrderedListMarker.class);
		}
		if (tag.equalsIgnoreCase("br")) {
			appendLineBreak(builder);
		} else if (tag.equalsIgnoreCase("p")) {
			appendNewline(builder);
		} else if (tag.equalsIgnoreCase("div")) {
			closeAlignment(builder);
		} else if (tag.equalsIgnoreCase("b")) {
			// At the end of b, i, u and s, the marker is replaced by whatever
			// RichTextUtils.createSpanType builds for the code, covering the tag's text.
			replaceSpan(builder, BoldMarker.class, RichTextUtils.createSpanType(7, true));
		} else if (tag.equalsIgnoreCase("i")) {
			replaceSpan(builder, ItalicMarker.class, RichTextUtils.createSpanType(8, true));
		} else if (tag.equalsIgnoreCase("u")) {
			replaceSpan(builder, UnderlineMarker .class, RichTextUtils.createSpanType(9, true));
		} else if (tag.equalsIgnoreCase("span")) {
			// The new SpanStyle only routes replaceSpan into its property branch; the values come
			// from the marker set at the start tag.
			replaceSpan(builder, SpanStyle.class, new SpanStyle());
		} else if (tag.equalsIgnoreCase("s")) {
			replaceSpan(builder, StrikethroughSpan.class, RichTextUtils.createSpanType(16, true));
		} else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {

			closeHeading(builder);
		} else if (tag.equalsIgnoreCase("img")) {
			appendImage(builder, drawableProvider);
		} else if (tagHandler != null) {
			tagHandler.handleTag(false, tag, builder, xmlReader);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Appends ch[start, start + length) as is, including whitespace.
		StringBuilder sb = new StringBuilder();

		for (int l = 0; l < length; l++) {
			char c = ch[l + start];

			sb.append(c);
		}

		builder.append(sb);
	}

	@Override
	public void ignorableWhitespace(char[] ac, int i, int j) throws SAXException {
	}

	@Override
	public void processingInstruction(String s, String s1) throws SAXException {
	}

	@Override
	public void skippedEntity(String s) throws SAXException {
	}

	private static void appendNewline(SpannableStringBuilder text) {
		text.append("\n");
	}

	private static void closeParagraph(SpannableStringBuilder text) {
		final int len = text.length();
		if (len >= 1 && text.charAt(len - 1) == '\n') {
			if (len >= 2 && text.charAt(len - 2) == '\n') {
				return;
			}
		}
	}

	private static void appendLineBreak(SpannableStringBuilder text) {
		text.append("\n");
	}

	/**
	 * Relies on getSpans listing the most recently attached marker of the kind last; returns null
	 * when there is none.
	 */
	private static Object findLastSpan(Spanned text, Class<?> kind) {

		Object objs[] = text.getSpans(0, text.length(), kind);

		return objs.length == 0 ? null : objs[objs.length - 1];
	}

	/**
	 * SPAN_MARK_MARK keeps the zero-length span at the offset where the tag opened while text is
	 * appended after it, so getSpanStart later gives the start of the tag's content.
	 */
	protected static void attachSpan(SpannableStringBuilder text, Object mark) {
		int len = text.length();
		text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
	}

	/**
	 * Covers the range from the marker's start to the current end. For span tags, the stored
	 * SpanStyle becomes up to three separate spans for size, color and background.
	 */
	private static void replaceSpan(SpannableStringBuilder text, Class<?> kind, Object repl) {
		int len = text.length();
		Object obj = findLastSpan(text, kind);
		int where = text.getSpanStart(obj);
		text.removeSpan(obj);
		if (repl instanceof SpanStyle) {
			SpanStyle bgSpan = (SpanStyle) obj;
			if (bgSpan != null && bgSpan.getSize() > 0) {
				applySpan(text, new TypedAbsoluteSizeSpan(bgSpan.getSize()), where, len);
			}
			if (bgSpan != null && bgSpan.getColor() != 0) {
				applySpan(text, new TypedForegroundColorSpan(bgSpan.getColor()), where, len);
			}
			if (bgSpan != null && bgSpan.hasBackground() != 0) {
				applySpan(text, RichTextUtils.createSpanType(13, true), where, len);
			}
		} else {
			applySpan(text, repl, where, len);
		}

	}

	/**
	 * For inline character styles over a non-empty range, any RtfMarkerSpan covering exactly the
	 * same range is removed and re-added after the new span, so the new span comes first among
	 * them. A SpanStyle among those is converted on the way, and later checks override earlier
	 * ones: background beats color, and color beats size. Empty ranges add nothing.
	 */
	public static void applySpan(SpannableStringBuilder text, Object span, int where, int len) {
		if (span instanceof BoldStyleSpan || span instanceof TypedStyleSpan ||
				span instanceof RtfUnderlineSpan || span instanceof TypedForegroundColorSpan ||
				span instanceof HighlightColorSpan || span instanceof TypedAbsoluteSizeSpan ||
				span instanceof StrikethroughSpan) {
			if (where != len) {
				RtfMarkerSpan[] old = text.getSpans(where, len, RtfMarkerSpan.class);
				boolean[] replace = new boolean[old.length];
				for (int i = 0; i < old.length; i++) {
					int s = text.getSpanStart(old[i]);
					int e = text.getSpanEnd(old[i]);
					if (s == where && e == len) {
						text.removeSpan(old[i]);
						replace[i] = true;
					} else {
						replace[i] = false;
					}
				}
				text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i = 0; i < old.length; i++) {
					if (replace[i]) {
						RtfMarkerSpan oldSpan = old[i];
						if (oldSpan instanceof SpanStyle) {
							SpanStyle bgSpan = (SpanStyle) oldSpan;
							if (bgSpan.getSize() > 0) {
								oldSpan = new TypedAbsoluteSizeSpan(bgSpan.getSize());
							}
							if (bgSpan.getColor() != 0) {
								oldSpan = new TypedForegroundColorSpan(bgSpan.getColor());
							}
							if (bgSpan.hasBackground() != 0) {
								oldSpan = (HighlightColorSpan) RichTextUtils.createSpanType(13, true);
							}
						}
						text.setSpan(oldSpan, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} else {
			if (where != len) {
				text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Empty marker classes whose only role is to be found by type when their end tag closes.
	 */
	private static class BoldMarker {
	}

	private static class ItalicMarker {
	}

	private static class UnderlineMarker {
	}

	private static class HeadingLevel {
		private int mLevel;

		public HeadingLevel(int level) {
			mLevel = level;
		}
	}

	private static class UnorderedListMarker {
		/**
		 * Read by closeListItem to choose the list span.
		 */
		int type = 0;

		public UnorderedListMarker(int type) {
			this.type = type;
		}

	}

	private static class OrderedListMarker {
	}

	private static class ImageSource {
		String src;

		public ImageSource(String src) {
			this.src = src;
		}
	}

	private static class ItemChecked {
		boolean checked = false;

		public ItemChecked(boolean checked) {
			this.checked = checked;
		}
	}

	private static void ensureTrailingMarker(SpannableStringBuilder text) {
		if (text.length() == 0 || (text.length() > 0 && text.charAt(text.length() - 1) != '\ufeff')) {
			text.append('\ufeff');
		}
	}

	/**
	 * Replaces the latest alignment marker with the span RichTextUtils builds for its alignment
	 * type, over non-empty content only.
	 */
	private void closeAlignment(SpannableStringBuilder builder) {
		int len = builder.length();
		Object obj = findLastSpan(builder, TypedAlignmentSpan.class);
		int where = builder.getSpanStart(obj);
		builder.removeSpan(obj);
		if (where != len && obj instanceof TypedAlignmentSpan) {
			builder.setSpan(RichTextUtils.createSpanType(((TypedAlignmentSpan) obj).getType(), true), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Picks the list span from the marker: plain, square, checkbox with the ICON_CHECK_ON and
	 * ICON_CHECK_OFF drawables, or numbered. For numbered and checkbox lists it then walks the
	 * content line by line.
	 */
	private void closeListItem(SpannableStringBuilder builder, Class<?> kind) {
		int len = builder.length();
		Object obj = findLastSpan(builder, kind);
		int where = builder.getSpanStart(obj);
		builder.removeSpan(obj);
		Object span = null;
		Drawable iconOn = null, iconOff = null;
		boolean checkable = false;
		if (obj instanceof UnorderedListMarker && ((UnorderedListMarker) obj).type == 1) {
			span = RichTextUtils.createSpanType(4, true);
		} else if (obj instanceof UnorderedListMarker && ((UnorderedListMarker) obj).type == 2) {
			span = RichTextUtils.createSpanType(6, true);
		}  else if (obj instanceof UnorderedListMarker && ((UnorderedListMarker) obj).type == 5) {
			if (drawableProvider != null) {
				iconOn = drawableProvider.getDrawable("ICON_CHECK_ON");
				iconOff = drawableProvider.getDrawable("ICON_CHECK_OFF");
			}
			checkable = true;
			span = RichTextUtils.createDrawableSpan(iconOn, iconOff);

		} else if (obj instanceof OrderedListMarker) {
			span = RichTextUtils.createSpanType(5, true);
		}
		// A list with no content gets no span.
		if (where < len) {
			builder.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (obj instanceof OrderedListMarker || checkable) {
			int nextNewLine;
			int itemNumber = 0;
			// Each line is the range from i up to nextNewLine; the increment at the bottom steps
			// past the newline, and a final line without one ends the loop at len + 1.
			for (int i = where; i < len; i = nextNewLine) {
				nextNewLine = TextUtils.indexOf(builder, '\n', i, len);
				if (nextNewLine < 0) {
					nextNewLine = len;
				}
				RtfImageSpan[] imageSpans = builder.getSpans(i, nextNewLine, RtfImageSpan.class);
				if (imageSpans.length == 0) {
					if (obj instanceof OrderedListMarker) {
						NumberedListSpan.NumberLabel itemState = new NumberedListSpan.NumberLabel();
						itemState.index = ++itemNumber;
						builder.setSpan(itemState, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Only the first ItemChecked of a line sets the state; all of that line's
						// markers are then removed so none outlive parsing.
						ItemChecked checkedSpans[] = builder.getSpans(i, nextNewLine, ItemChecked.class);
						if (checkedSpans.length > 0) {
							CheckboxBulletSpan.CheckedState itemState = new CheckboxBulletSpan.CheckedState();
							itemState.checked = checkedSpans[0].checked;
							for (int j = 0; j < checkedSpans.length; j++) {
								builder.removeSpan(checkedSpans[j]);
							}
							builder.setSpan(itemState, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				nextNewLine++;
			}
			// The list span's number is the count of labelled lines.
			if (span instanceof NumberedListSpan) {
				((NumberedListSpan) span).setNumber(itemNumber);
			}
		}
	}

	/**
	 * An image is emitted only when drawableProvider returns a drawable: an object replacement
	 * character (U+FFFC) carrying the RtfImageSpan, then a newline. Otherwise the img tag leaves
	 * no text.
	 */
	private static void appendImage(SpannableStringBuilder text, RtfParseState drawableProvider) {
		int len = text.length();
		ImageSource src = (ImageSource) findLastSpan(text, ImageSource.class);
		text.getSpanStart(src);
		text.removeSpan(src);

		String srcString = src != null ? src.src : null;
		Drawable drawable = null;
		if (drawableProvider != null) {
			drawable = drawableProvider.getDrawable(srcString);
		}

		if (drawable != null) {
			text.append("\ufffc");
			if (drawable != null) {
				RtfImageSpan imageSpan = new RtfImageSpan(drawable, srcString);
				text.setSpan(imageSpan, len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			text.append("\n");
		}

	}

	private static void closeHeading(SpannableStringBuilder builder) {
		int l = builder.length();
		Object obj = findLastSpan(builder, HeadingLevel.class);
		int where = builder.getSpanStart(obj);
		builder.removeSpan(obj);
		// The where bound stops the trim from going past the heading's start when its content is
		// only newlines.
		while (l > where && builder.charAt(l - 1) == '\n') {
			l--;
		}
		if (where != l) {
			HeadingLevel headingLevel = (HeadingLevel) obj;
			if (headingLevel != null) {
				if (headingLevel.mLevel <= 2) {
					builder.setSpan(RichTextUtils.createSpanType(0, true), where, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (headingLevel.mLevel >= 3) {
					builder.setSpan(RichTextUtils.createSpanType(1, true), where, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					builder.setSpan(new RelativeSizeSpan(HEADING_SCALES[headingLevel.mLevel]), where, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new StyleSpan(Typeface.BOLD), where, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		builder.append("\n");
	}
}
