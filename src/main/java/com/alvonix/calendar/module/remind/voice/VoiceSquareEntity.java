/*
 * Carries a list of cloud voice entries between components, either as a Parcel or through Java
 * serialization. Each entry holds a name, value, display name, download count and icon. The outer
 * entity parcels its list with writeList, which writes each CloudBean through that bean's own
 * writeToParcel. It rebuilds the list with readList, using the bean's class loader so the nested
 * type can be resolved. Both classes expose the CREATOR field that Android requires to unparcel
 * them.
 */
package com.alvonix.calendar.module.remind.voice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class VoiceSquareEntity implements Parcelable, Serializable {

    private static final long serialVersionUID = -6224334432794471656L;


    private List<CloudBean> cloud;

    public List<CloudBean> getCloud() {
        return cloud;
    }

    public void setCloud(List<CloudBean> cloud) {
        this.cloud = cloud;
    }



    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.cloud);
    }

    public VoiceSquareEntity() {
    }

    /**
     * Counterpart to writeToParcel: it fills a fresh list from the parcel, and CloudBean's class
     * loader lets readList locate the nested class.
     */
    protected VoiceSquareEntity(Parcel in) {
        this.cloud = new ArrayList<CloudBean>();
        in.readList(this.cloud, CloudBean.class.getClassLoader());
    }

    /**
     * Android looks this field up by name to recreate instances from a Parcel; newArray supports
     * arrays of the type.
     */
    public static final Parcelable.Creator<VoiceSquareEntity> CREATOR = new Parcelable.Creator<VoiceSquareEntity>() {
        @Override
        public VoiceSquareEntity createFromParcel(Parcel source) {
            return new VoiceSquareEntity(source);
        }

        @Override
        public VoiceSquareEntity[] newArray(int size) {
            return new VoiceSquareEntity[size];
        }
    };

    @Keep
    public static class CloudBean implements Parcelable, Serializable{

        private String name;
        private String value;
        private String show_name;
        /**
         * 下载量
         */
        private String download_num;
        private String icon;

        private static final long serialVersionUID = -654407135620832462L;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }


        public String getDownload_num() {
            return download_num;
        }

        public void setDownload_num(String download_num) {
            this.download_num = download_num;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
            dest.writeString(this.show_name);
            dest.writeString(this.download_num);
            dest.writeString(this.icon);
        }

        public CloudBean() {
        }

        /**
         * Reads name, value, show_name, download_num and icon in exactly the order writeToParcel
         * wrote them.
         */
        protected CloudBean(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
            this.show_name = in.readString();
            this.download_num = in.readString();
            this.icon = in.readString();
        }

        public static final Parcelable.Creator<CloudBean> CREATOR = new Parcelable.Creator<CloudBean>() {
            @Override
            public CloudBean createFromParcel(Parcel source) {
                return new CloudBean(source);
            }

            @Override
            public CloudBean[] newArray(int size) {
                return new CloudBean[size];
            }
        };
    }


}
