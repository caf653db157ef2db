package com.alvonix.calendar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of the recommend page: its name and the kind of items it lists. Parcelable, so the tab
 * list can be handed to the "more" pages.
 */
public class RecommendTab implements Parcelable {
    public String name;
    public int type;

    public RecommendTab() {
    }

    protected RecommendTab(Parcel in) {
        name = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendTab> CREATOR = new Creator<RecommendTab>() {
        @Override
        public RecommendTab createFromParcel(Parcel in) {
            return new RecommendTab(in);
        }

        @Override
        public RecommendTab[] newArray(int size) {
            return new RecommendTab[size];
        }
    };
}
