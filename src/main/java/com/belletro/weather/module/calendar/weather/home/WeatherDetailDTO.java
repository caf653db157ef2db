/*
 * Maps a weather-detail JSON response onto public fields through Gson @SerializedName keys, with
 * nested types for current wind, astronomy, hourly series, daily series and alerts. The alert,
 * astro and daily branches also implement Parcelable, so they can travel in an Intent or Bundle,
 * as AlertDTO does when the alert dialog forwards it. Each of those writes its fields in
 * writeToParcel and reads them back in a protected Parcel constructor in the same order, with a
 * static CREATOR linking the two. The top-level class, the hourly types, MinutelyDTO and the outer
 * WindDTO are plain Gson holders with no parcel support.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气详情实体
 */
@Keep
public class WeatherDetailDTO {

    /**
     * 位置指示
     */
    private static final int LOCATION_NO = 0;
    /**
     * isLocation stores one of these two codes instead of a boolean; isLocation() and
     * setIsLocation convert between the int and a boolean.
     */
    private static final int LOCATION_YES = 1;

    /**
     * Current temperature is parsed as an int, while humidity and aqi arrive as strings.
     */
    @SerializedName("temperature")
    public int temperature;
    @SerializedName("servertime")
    public long servertime;

    @SerializedName("code")
    public String code;

    @SerializedName("weathercon")
    public String weathercon;
    @SerializedName("wind")
    public WindDTO wind;
    @SerializedName("weathercondesc")
    public String weathercondesc;
    @SerializedName("isdaytime")
    public int isdaytime;
    @SerializedName("humidity")
    public String humidity;
    /**
     * Current-day sunrise and sunset; the per-day values live in DailyDTO.astro as AstroDTOX
     * entries.
     */
    @SerializedName("astro")
    public AstroDTO astro;
    @SerializedName("lang")
    public String lang;
    @SerializedName("aqidesc")
    public String aqidesc;
    @SerializedName("aqi")
    public String aqi;
    /**
     * Numeric AQI read from its own key, independent of the string aqi and aqidesc fields.
     */
    @SerializedName("aqivalue")
    public int aqivalue;
    @SerializedName("so2")
    public int so2;
    @SerializedName("no2")
    public int no2;

    /**
     * Daily forecast held as separate lists, one per quantity.
     */
    @SerializedName("daily")
    public DailyDTO daily;

    @SerializedName("clkurl")
    public String clkurl;
    @SerializedName("clkforward")
    public int clkforward;

    @SerializedName("pm10")
    public int pm10;
    @SerializedName("pm25")
    public int pm25;
    @SerializedName("ultravioletdesc")
    public String ultravioletdesc;
    @SerializedName("ultraviolet")
    public String ultraviolet;

    /**
     * Hourly series, one list per quantity. HourlyDTO implements neither Parcelable nor
     * Serializable, so unlike alert, astro and daily it cannot be put into an Intent as an object.
     */
    @SerializedName("hourly")
    public HourlyDTO hourly;

    @SerializedName("city")
    public String city;
    @SerializedName("province")
    public String province;
    @SerializedName("county")
    public String county;

    /**
     * Same AlertDTO type that the alert dialog activity reads from its Intent and passes on to
     * AlertWeatherActivity.
     */
    @SerializedName("alert")
    public AlertDTO alert;

    @SerializedName("bgurl")
    public String bgurl;

    /**
     * 是否是用户定位
     */
    public int isLocation;

    /**
     * Only the exact value 1 counts as a user location; 0 (the field's initial value) and any
     * other number, such as 2, give false. Java allows this method to share its name with the
     * field.
     */
    public boolean isLocation() {
        return isLocation == LOCATION_YES;
    }

    /**
     * Always stores 1 or 0, so afterwards isLocation() returns exactly the boolean passed in.
     */
    public void setIsLocation(boolean isLocation) {
        if (isLocation) {
            this.isLocation = LOCATION_YES;
        } else {
            this.isLocation = LOCATION_NO;
        }
    }

    /**
     * 区域排序
     */
    public int sort;


    /**
     * Inside this class the simple names WindDTO and AqiDTO resolve to the nested hourly versions,
     * which shadow WeatherDetailDTO.WindDTO. The hourly wind list therefore uses lower-case JSON
     * keys, while the top-level wind field uses capitalised ones.
     */
    @Keep
    public static class HourlyDTO {
        @SerializedName("aqi")
        public List<AqiDTO> aqi;
        @SerializedName("description")
        public String description;
        @SerializedName("weathercon")
        public List<WeatherconDTO> weathercon;
        @SerializedName("temperature")
        public List<TemperatureDTO> temperature;
        @SerializedName("wind")
        public List<WindDTO> wind;

        @Keep
        public static class WeatherconDTO {
            /**
             * Hourly entries are keyed by datetime, whereas every daily type uses date.
             */
            @SerializedName("desc")
            public String desc;
            @SerializedName("datetime")
            public String datetime;
            @SerializedName("value")
            public String value;
            @SerializedName("isdaytime")
            public int isdaytime;
        }

        @Keep
        public static class TemperatureDTO {

            @SerializedName("datetime")
            public String datetime;
            /**
             * Hourly temperature is an int while the other hourly values are strings, so the JSON
             * value must be a whole number to parse.
             */
            @SerializedName("value")
            public int value;
        }

        @Keep
        public static class WindDTO {
            @SerializedName("direction")
            public String direction;
            @SerializedName("scale")
            public String scale;
            @SerializedName("datetime")
            public String datetime;
            @SerializedName("directiondesc")
            public String directiondesc;
            @SerializedName("scaledesc")
            public String scaledesc;
        }

        /**
         * Hourly AQI entry keyed by datetime. DailyDTO.AqiDTO uses date and is Parcelable; the two
         * are distinct classes despite the shared name.
         */
        @Keep
        public static class AqiDTO {
            @SerializedName("datetime")
            public String datetime;
            @SerializedName("aqi")
            public String aqi;
            @SerializedName("desc")
            public String desc;
            @SerializedName("value")
            public String value;
        }
    }


    @Keep
    public static class MinutelyDTO {
        @SerializedName("description")
        public String description;
    }

    @Keep
    public static class WindDTO {
        @SerializedName("Direction")
        public String Direction;
        @SerializedName("DirectionDesc")
        public String DirectionDesc;
        @SerializedName("Scale")
        public String Scale;
        @SerializedName("ScaleDesc")
        public String ScaleDesc;
    }

    /**
     * Today's sunrise and sunset, each written as a nested AstroTimeDTO parcelable.
     */
    @Keep
    public static class AstroDTO implements Parcelable {
        @SerializedName("sunrise")
        public AstroTimeDTO sunrise;
        @SerializedName("sunset")
        public AstroTimeDTO sunset;

        /**
         * 0 means the parcelled data holds no file descriptors; every describeContents in this
         * file returns 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records each object's class along with its contents, so the reader
            // must supply a class loader that can find AstroTimeDTO. Sunrise goes first and must
            // be read first.
            dest.writeParcelable(this.sunrise, flags);
            dest.writeParcelable(this.sunset, flags);
        }

        /**
         * Declared explicitly because adding the Parcel constructor removes Java's implicit no-arg
         * constructor, which Gson and direct construction use; each Parcelable class here declares
         * one for the same reason.
         */
        public AstroDTO() {
        }

        protected AstroDTO(Parcel in) {
            // Reads in write order; swapping these two lines would silently exchange sunrise and
            // sunset after a round trip.
            this.sunrise = in.readParcelable(AstroTimeDTO.class.getClassLoader());
            this.sunset = in.readParcelable(AstroTimeDTO.class.getClassLoader());
        }

        /**
         * Android looks up this static field by the name CREATOR when rebuilding an AstroDTO, for
         * example in readParcelable. newArray only allocates an empty array of the requested size.
         */
        public static final Creator<AstroDTO> CREATOR = new Creator<AstroDTO>() {
            @Override
            public AstroDTO createFromParcel(Parcel source) {
                return new AstroDTO(source);
            }

            @Override
            public AstroDTO[] newArray(int size) {
                return new AstroDTO[size];
            }
        };

        /**
         * Holds a single time string; DailyDTO.AstroDTOX reuses it for each day's sunrise and
         * sunset.
         */
        public static class AstroTimeDTO implements Parcelable {
            @SerializedName("time")
            public String time;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.time);
            }

            public AstroTimeDTO() {
            }

            protected AstroTimeDTO(Parcel in) {
                this.time = in.readString();
            }

            public static final Creator<AstroTimeDTO> CREATOR = new Creator<AstroTimeDTO>() {
                @Override
                public AstroTimeDTO createFromParcel(Parcel source) {
                    return new AstroTimeDTO(source);
                }

                @Override
                public AstroTimeDTO[] newArray(int size) {
                    return new AstroTimeDTO[size];
                }
            };
        }
    }

    @Keep
    public static class AlertDTO implements Parcelable {
        public List<ContentBean> content;

        /**
         * After Gson parsing, content stays null when the JSON lacks that key; only the Parcel
         * constructor guarantees a list.
         */
        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList stores the size and then each element tagged with its type, which lets
            // readList rebuild ContentBean objects through their CREATOR.
            dest.writeList(this.content);
        }

        public AlertDTO() {
        }

        protected AlertDTO(Parcel in) {
            // readList adds into the list it is given, so a new empty list is created first; after
            // unparcelling, content is always a new ArrayList.
            this.content = new ArrayList<ContentBean>();
            in.readList(this.content, ContentBean.class.getClassLoader());
        }

        public static final Creator<AlertDTO> CREATOR = new Creator<AlertDTO>() {
            @Override
            public AlertDTO createFromParcel(Parcel source) {
                return new AlertDTO(source);
            }

            @Override
            public AlertDTO[] newArray(int size) {
                return new AlertDTO[size];
            }
        };

        @Keep
        public static class ContentBean implements Parcelable {

            public String province;
            public String city;
            public String county;
            public String code;
            /**
             * The only non-String field; writeLong and readLong carry its full 64-bit value.
             */
            public long pubtimestamp;
            public String title;
            public String shorttitle;
            public String level;
            public String leveldesc;
            public String description;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCounty() {
                return county;
            }

            public void setCounty(String county) {
                this.county = county;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public long getPubtimestamp() {
                return pubtimestamp;
            }

            public void setPubtimestamp(long pubtimestamp) {
                this.pubtimestamp = pubtimestamp;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getShorttitle() {
                return shorttitle;
            }

            public void setShorttitle(String shorttitle) {
                this.shorttitle = shorttitle;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLeveldesc() {
                return leveldesc;
            }

            public void setLeveldesc(String leveldesc) {
                this.leveldesc = leveldesc;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Ten values in a fixed order that the Parcel constructor mirrors exactly. A new
                // field must go into the same position in both methods; otherwise later values
                // shift into the wrong fields and the long in fifth place is read from string
                // data.
                dest.writeString(this.province);
                dest.writeString(this.city);
                dest.writeString(this.county);
                dest.writeString(this.code);
                dest.writeLong(this.pubtimestamp);
                dest.writeString(this.title);
                dest.writeString(this.shorttitle);
                dest.writeString(this.level);
                dest.writeString(this.leveldesc);
                dest.writeString(this.description);
            }

            public ContentBean() {
            }

            protected ContentBean(Parcel in) {
                this.province = in.readString();
                this.city = in.readString();
                this.county = in.readString();
                this.code = in.readString();
                this.pubtimestamp = in.readLong();
                this.title = in.readString();
                this.shorttitle = in.readString();
                this.level = in.readString();
                this.leveldesc = in.readString();
                this.description = in.readString();
            }

            public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
                @Override
                public ContentBean createFromParcel(Parcel source) {
                    // Called once per alert while AlertDTO's readList rebuilds its content list,
                    // and whenever a ContentBean is read from a Parcel directly.
                    return new ContentBean(source);
                }

                @Override
                public ContentBean[] newArray(int size) {
                    return new ContentBean[size];
                }
            };
        }
    }

    /**
     * Per-day series as seven independent lists whose entry types are all Parcelable, so the whole
     * object can be parcelled.
     */
    @Keep
    public static class DailyDTO implements Parcelable {

        @SerializedName("temperature")
        public List<TemperatureDTOX> temperature;
        @SerializedName("weathercon")
        public List<WeatherconDTOX> weathercon;
        @SerializedName("carwashing")
        public List<CarwashingDTO> carwashing;
        @SerializedName("aqi")
        public List<AqiDTO> aqi;
        @SerializedName("wind")
        public List<WindDTOX> wind;
        @SerializedName("ultraviolet")
        public List<UltravioletDTO> ultraviolet;
        @SerializedName("astro")
        public List<AstroDTOX> astro;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The constructor must read the lists back in this same order; each element is written
            // with its class, which readList resolves using the class loader passed to it.
            dest.writeList(this.temperature);
            dest.writeList(this.weathercon);
            dest.writeList(this.carwashing);
            dest.writeList(this.aqi);
            dest.writeList(this.wind);
            dest.writeList(this.ultraviolet);
            dest.writeList(this.astro);
        }

        public DailyDTO() {
        }

        protected DailyDTO(Parcel in) {
            // As in AlertDTO, each list is created before readList fills it, so all seven fields
            // are non-null after unparcelling.
            this.temperature = new ArrayList<TemperatureDTOX>();
            in.readList(this.temperature, TemperatureDTOX.class.getClassLoader());
            this.weathercon = new ArrayList<WeatherconDTOX>();
            in.readList(this.weathercon, WeatherconDTOX.class.getClassLoader());
            this.carwashing = new ArrayList<CarwashingDTO>();
            in.readList(this.carwashing, CarwashingDTO.class.getClassLoader());
            this.aqi = new ArrayList<AqiDTO>();
            in.readList(this.aqi, AqiDTO.class.getClassLoader());
            this.wind = new ArrayList<WindDTOX>();
            in.readList(this.wind, WindDTOX.class.getClassLoader());
            this.ultraviolet = new ArrayList<UltravioletDTO>();
            in.readList(this.ultraviolet, UltravioletDTO.class.getClassLoader());
            this.astro = new ArrayList<AstroDTOX>();
            in.readList(this.astro, AstroDTOX.class.getClassLoader());
        }

        /**
         * Same interface as the bare Creator used elsewhere in this file, written here with its
         * Parcelable prefix.
         */
        public static final Parcelable.Creator<DailyDTO> CREATOR = new Parcelable.Creator<DailyDTO>() {
            @Override
            public DailyDTO createFromParcel(Parcel source) {
                return new DailyDTO(source);
            }

            @Override
            public DailyDTO[] newArray(int size) {
                return new DailyDTO[size];
            }
        };

        /**
         * One day's temperature: the date string followed by max, min and avg as ints, parcelled
         * in that order.
         */
        @Keep
        public static class TemperatureDTOX implements Parcelable {
            @SerializedName("date")
            public String date;
            @SerializedName("max")
            public int max;
            @SerializedName("min")
            public int min;
            @SerializedName("avg")
            public int avg;


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.date);
                dest.writeInt(this.max);
                dest.writeInt(this.min);
                dest.writeInt(this.avg);
            }

            public TemperatureDTOX() {
            }

            /**
             * Reads date and then the three ints exactly as writeToParcel wrote them; reordering
             * either method alone would mix up max, min and avg.
             */
            protected TemperatureDTOX(Parcel in) {
                this.date = in.readString();
                this.max = in.readInt();
                this.min = in.readInt();
                this.avg = in.readInt();
            }

            public static final Parcelable.Creator<TemperatureDTOX> CREATOR = new Parcelable.Creator<TemperatureDTOX>() {
                @Override
                public TemperatureDTOX createFromParcel(Parcel source) {
                    return new TemperatureDTOX(source);
                }

                @Override
                public TemperatureDTOX[] newArray(int size) {
                    return new TemperatureDTOX[size];
                }
            };
        }

        /**
         * One day's condition as value, desc and date strings. CarwashingDTO and UltravioletDTO
         * have this same shape and parcel order but remain separate classes filled from separate
         * JSON lists.
         */
        @Keep
        public static class WeatherconDTOX implements Parcelable {
            @SerializedName("value")
            public String value;
            @SerializedName("desc")
            public String desc;
            @SerializedName("date")
            public String date;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.value);
                dest.writeString(this.desc);
                dest.writeString(this.date);
            }

            public WeatherconDTOX() {
            }

            protected WeatherconDTOX(Parcel in) {
                this.value = in.readString();
                this.desc = in.readString();
                this.date = in.readString();
            }

            public static final Parcelable.Creator<WeatherconDTOX> CREATOR = new Parcelable.Creator<WeatherconDTOX>() {
                @Override
                public WeatherconDTOX createFromParcel(Parcel source) {
                    return new WeatherconDTOX(source);
                }

                @Override
                public WeatherconDTOX[] newArray(int size) {
                    return new WeatherconDTOX[size];
                }
            };
        }

        /**
         * Per-day entry read from the carwashing list, with the same three-string layout as
         * WeatherconDTOX.
         */
        @Keep
        public static class CarwashingDTO implements Parcelable {


            @SerializedName("value")
            public String value;
            @SerializedName("desc")
            public String desc;
            @SerializedName("date")
            public String date;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.value);
                dest.writeString(this.desc);
                dest.writeString(this.date);
            }

            public CarwashingDTO() {
            }

            protected CarwashingDTO(Parcel in) {
                this.value = in.readString();
                this.desc = in.readString();
                this.date = in.readString();
            }

            public static final Parcelable.Creator<CarwashingDTO> CREATOR = new Parcelable.Creator<CarwashingDTO>() {
                @Override
                public CarwashingDTO createFromParcel(Parcel source) {
                    return new CarwashingDTO(source);
                }

                @Override
                public CarwashingDTO[] newArray(int size) {
                    return new CarwashingDTO[size];
                }
            };
        }

        /**
         * Daily AQI entry keyed by date. Within DailyDTO the name AqiDTO refers to this class, so
         * the aqi list holds these Parcelable entries rather than HourlyDTO.AqiDTO.
         */
        @Keep
        public static class AqiDTO implements Parcelable {
            @SerializedName("date")
            public String date;
            @SerializedName("aqi")
            public String aqi;
            @SerializedName("desc")
            public String desc;
            @SerializedName("value")
            public String value;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.date);
                dest.writeString(this.aqi);
                dest.writeString(this.desc);
                dest.writeString(this.value);
            }

            public AqiDTO() {
            }

            protected AqiDTO(Parcel in) {
                this.date = in.readString();
                this.aqi = in.readString();
                this.desc = in.readString();
                this.value = in.readString();
            }

            public static final Parcelable.Creator<AqiDTO> CREATOR = new Parcelable.Creator<AqiDTO>() {
                @Override
                public AqiDTO createFromParcel(Parcel source) {
                    return new AqiDTO(source);
                }

                @Override
                public AqiDTO[] newArray(int size) {
                    return new AqiDTO[size];
                }
            };
        }

        /**
         * Daily wind with the same lower-case keys as the hourly wind plus a date; its five
         * strings are parcelled in declaration order.
         */
        @Keep
        public static class WindDTOX implements Parcelable {


            @SerializedName("direction")
            public String direction;
            @SerializedName("directiondesc")
            public String directiondesc;
            @SerializedName("scale")
            public String scale;
            @SerializedName("scaledesc")
            public String scaledesc;
            @SerializedName("date")
            public String date;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.direction);
                dest.writeString(this.directiondesc);
                dest.writeString(this.scale);
                dest.writeString(this.scaledesc);
                dest.writeString(this.date);
            }

            public WindDTOX() {
            }

            protected WindDTOX(Parcel in) {
                this.direction = in.readString();
                this.directiondesc = in.readString();
                this.scale = in.readString();
                this.scaledesc = in.readString();
                this.date = in.readString();
            }

            public static final Parcelable.Creator<WindDTOX> CREATOR = new Parcelable.Creator<WindDTOX>() {
                @Override
                public WindDTOX createFromParcel(Parcel source) {
                    return new WindDTOX(source);
                }

                @Override
                public WindDTOX[] newArray(int size) {
                    return new WindDTOX[size];
                }
            };
        }

        @Keep
        public static class UltravioletDTO implements Parcelable {
            @SerializedName("value")
            public String value;
            @SerializedName("desc")
            public String desc;
            @SerializedName("date")
            public String date;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.value);
                dest.writeString(this.desc);
                dest.writeString(this.date);
            }

            public UltravioletDTO() {
            }

            protected UltravioletDTO(Parcel in) {
                this.value = in.readString();
                this.desc = in.readString();
                this.date = in.readString();
            }

            public static final Parcelable.Creator<UltravioletDTO> CREATOR = new Parcelable.Creator<UltravioletDTO>() {
                @Override
                public UltravioletDTO createFromParcel(Parcel source) {
                    return new UltravioletDTO(source);
                }

                @Override
                public UltravioletDTO[] newArray(int size) {
                    return new UltravioletDTO[size];
                }
            };
        }

        /**
         * One day's astronomy, reusing AstroDTO.AstroTimeDTO. It writes date, then sunset, then
         * sunrise, the reverse of AstroDTO's sunrise-first order; each constructor matches its own
         * writer, so read code copied from one class into the other would swap the two times.
         */
        @Keep
        public static class AstroDTOX implements Parcelable {
            @SerializedName("date")
            public String date;
            @SerializedName("sunset")
            public AstroDTO.AstroTimeDTO sunset;
            @SerializedName("sunrise")
            public AstroDTO.AstroTimeDTO sunrise;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.date);
                dest.writeParcelable(this.sunset, flags);
                dest.writeParcelable(this.sunrise, flags);
            }

            public AstroDTOX() {
            }

            protected AstroDTOX(Parcel in) {
                this.date = in.readString();
                this.sunset = in.readParcelable(AstroDTO.AstroTimeDTO.class.getClassLoader());
                this.sunrise = in.readParcelable(AstroDTO.AstroTimeDTO.class.getClassLoader());
            }

            public static final Parcelable.Creator<AstroDTOX> CREATOR = new Parcelable.Creator<AstroDTOX>() {
                @Override
                public AstroDTOX createFromParcel(Parcel source) {
                    return new AstroDTOX(source);
                }

                @Override
                public AstroDTOX[] newArray(int size) {
                    return new AstroDTOX[size];
                }
            };
        }
    }
}
