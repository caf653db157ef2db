/*
 * Holds the layout settings of one stationery entry: header, body, footer and preview strings,
 * font size and colour, margins and spacings, plus price, tag and bookkeeping fields. Three paths
 * fill it: Gson through the SerializedName keys, the Cursor constructor from a database row, and
 * the Parcel constructor when an instance is passed between Android components. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, while the other two
 * paths each fill only a subset.
 */
package com.belletro.weather.module.note.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Stationery implements Parcelable {
    /**
     * Android finds this factory by the field name CREATOR. The raw Creator type makes the
     * overrides return Object and Object[], so they delegate to typed helpers; newArray(i) yields
     * an array of i nulls.
     */
    public static final Creator<Stationery> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return this.fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return this.newArrayOf(i);
        }

        public Stationery fromParcel(Parcel parcel) {
            return new Stationery(parcel);
        }

        public Stationery[] newArrayOf(int i) {
            return new Stationery[i];
        }
    };
    /**
     * JSON keys differ from field names, for example word_space fills letterSpacing, p_size fills
     * fontSize and font_new fills font; fields without an annotation are matched by their own
     * names under Gson's default naming.
     */
    @SerializedName("body")
    private String body;
    @SerializedName("p_color")
    private String fontColor;
    @SerializedName("p_space")
    private int paragraphSpace;
    @SerializedName("preview")
    private String preview;
    @SerializedName("footer")
    private String footer;
    @SerializedName("header")
    private String header;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("line_space")
    private int lineSpace;
    @SerializedName("word_space")
    private int letterSpacing;
    @SerializedName("margin_left")
    private int leftMargin;
    @SerializedName("margin_right")
    private int rightMargin;
    @SerializedName("margin_top")
    private int topMargin;
    @SerializedName("margin_bottom")
    private int bottomMargin;
    @SerializedName("p_size")
    private int fontSize;
    private String tagId;
    @SerializedName("id_old")
    private String oldId = "";
    @SerializedName("font_new")
    private int font;
    private int preset;
    private int rank;
    private String json = null;
    private String utime;
    @SerializedName("isnew")
    private int isNew;
    private float price;
    private int rowId;
    private String extraText;
    private int extraCount;
    private int personalizeApply = 0;

    private boolean personalized = false;

    public Stationery() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, rowId first and the
     * personalized byte last; adding a field means inserting it at the same position in both
     * methods, or every later value shifts into the wrong field.
     */
    protected Stationery(Parcel in) {
        rowId = in.readInt();
        id = in.readString();
        name = in.readString();
        header = in.readString();
        body = in.readString();
        footer = in.readString();
        extraCount = in.readInt();
        extraText = in.readString();
        fontSize = in.readInt();
        fontColor = in.readString();
        leftMargin = in.readInt();
        topMargin = in.readInt();
        rightMargin = in.readInt();
        bottomMargin = in.readInt();
        personalizeApply = in.readInt();
        lineSpace = in.readInt();
        paragraphSpace = in.readInt();
        letterSpacing = in.readInt();
        thumb = in.readString();
        preview = in.readString();
        font = in.readInt();
        utime = in.readString();
        price = in.readFloat();
        tagId = in.readString();
        preset = in.readInt();
        rank = in.readInt();
        isNew = in.readInt();
        json = in.readString();
        oldId = in.readString();
        // Any non-zero byte reads back as true, matching the 1 or 0 written.
        personalized = (in.readByte() != 0);
    }

    /**
     * Fills the fields from a database row whose column names differ from the JSON keys. thumb,
     * font, rank, isNew, json, extraText and extraCount keep their defaults, and oldId stays an
     * empty string.
     */
    public Stationery(Cursor cursor) {
        rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        id = cursor.getString(cursor.getColumnIndex("stationery_id"));
        name = cursor.getString(cursor.getColumnIndex("stationery_name"));
        tagId = cursor.getString(cursor.getColumnIndex("tag_id"));
        // Read through getInt and widened to float, so price holds a whole number after this
        // constructor.
        price = cursor.getInt(cursor.getColumnIndex("price"));

        header = cursor.getString(cursor.getColumnIndex("header_url"));
        body = cursor.getString(cursor.getColumnIndex("body_url"));
        footer = cursor.getString(cursor.getColumnIndex("footer_url"));

        // The styling columns are read as strings and converted by parseIntOrZero, so an empty or
        // null cell becomes 0.
        fontSize = parseIntOrZero(cursor.getString(cursor.getColumnIndex("body_font_size")));
        fontColor = cursor.getString(cursor.getColumnIndex("body_font_color"));
        leftMargin = parseIntOrZero(cursor.getString(cursor.getColumnIndex("left_margin")));
        rightMargin = parseIntOrZero(cursor.getString(cursor.getColumnIndex("right_margin")));
        topMargin = parseIntOrZero(cursor.getString(cursor.getColumnIndex("top_margin")));
        bottomMargin = parseIntOrZero(cursor.getString(cursor.getColumnIndex("bottom_margin")));

        lineSpace = parseIntOrZero(cursor.getString(cursor.getColumnIndex("line_spacing")));
        paragraphSpace = parseIntOrZero(cursor.getString(cursor.getColumnIndex("paragraph_spacing")));
        letterSpacing = parseIntOrZero(cursor.getString(cursor.getColumnIndex("letter_spacing")));

        preview = cursor.getString(cursor.getColumnIndex("priview_url"));
        preset = cursor.getInt(cursor.getColumnIndex("preset"));

        personalizeApply = cursor.getInt(cursor.getColumnIndex("personalize_apply"));

        utime = cursor.getString(cursor.getColumnIndex("utime"));
    }

    public String getId() {
        // Concatenating with an empty string turns a null id into the text null, so this getter
        // never returns null.
        return id + "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getParagraphSpace() {
        return paragraphSpace;
    }

    public void setParagraphSpace(int paragraphSpace) {
        this.paragraphSpace = paragraphSpace;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getPreset() {
        return preset;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }

    /**
     * Empty or null input returns 0, and "12" returns 12; text that is not a whole number, such as
     * "12px", makes Integer.parseInt throw NumberFormatException.
     */
    public static int parseIntOrZero(String num) {
        return TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here defines the parcel layout that the Parcel constructor reads back
        // field for field.
        parcel.writeInt(rowId);
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(header);
        parcel.writeString(body);
        parcel.writeString(footer);
        parcel.writeInt(extraCount);
        parcel.writeString(extraText);
        parcel.writeInt(fontSize);
        parcel.writeString(fontColor);
        parcel.writeInt(leftMargin);
        parcel.writeInt(topMargin);
        parcel.writeInt(rightMargin);
        parcel.writeInt(bottomMargin);
        parcel.writeInt(personalizeApply);
        parcel.writeInt(lineSpace);
        parcel.writeInt(paragraphSpace);
        parcel.writeInt(letterSpacing);
        parcel.writeString(thumb);
        parcel.writeString(preview);
        parcel.writeInt(font);
        parcel.writeString(utime);
        parcel.writeFloat(price);
        parcel.writeString(tagId);
        parcel.writeInt(preset);
        parcel.writeInt(rank);
        parcel.writeInt(isNew);
        parcel.writeString(json);
        parcel.writeString(oldId);
        // Parcel has no plain boolean writer in this code, so the flag goes out as a byte of 1 or
        // 0.
        parcel.writeByte((byte) (personalized ? 1 : 0));
    }
}
