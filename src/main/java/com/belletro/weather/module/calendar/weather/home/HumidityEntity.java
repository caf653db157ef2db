package com.belletro.weather.module.calendar.weather.home;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * The day's life indexes of a city (GetWeatherInfo): humidity, comfort, cold risk, car washing,
 * dressing and ultraviolet, the moon phase and the coming precipitation. Each index list holds
 * one entry a day, today first. Serializable, as the 15-day screen gets it in its intent.
 */
@Keep
public class HumidityEntity implements Serializable {

    private List<HumidityBean> humidity;
    private List<ComfortBean> comfort;
    private List<ColdRiskBean> coldRisk;
    private List<CarWashingBean> carWashing;
    private List<DressingBean> dressing;
    private List<UltravioletBean> ultraviolet;
    private MoonInfo moonInfo;
    private Precipitatio precipitatio;

    public List<HumidityBean> getHumidity() {
        return humidity;
    }

    public List<ComfortBean> getComfort() {
        return comfort;
    }

    public List<ColdRiskBean> getColdRisk() {
        return coldRisk;
    }

    public List<CarWashingBean> getCarWashing() {
        return carWashing;
    }

    public List<DressingBean> getDressing() {
        return dressing;
    }

    public List<UltravioletBean> getUltraviolet() {
        return ultraviolet;
    }

    public MoonInfo getMoonInfo() {
        return moonInfo;
    }

    public Precipitatio getPrecipitatio() {
        return precipitatio;
    }

    /**
     * Relative humidity of a day as fractions (0.63 is 63%).
     */
    @Keep
    public static class HumidityBean implements Serializable {
        private String date;
        private double avg;
        private double max;
        private double min;

        public String getDate() {
            return date;
        }

        public double getAvg() {
            return avg;
        }

        public double getMax() {
            return max;
        }

        public double getMin() {
            return min;
        }
    }

    /**
     * One life index of a day: its level text (desc) and the advice (content).
     */
    @Keep
    public static class LifeIndexBean implements Serializable {
        private String date;
        private String desc;
        private String content;

        public String getDate() {
            return date;
        }

        public String getDesc() {
            return desc;
        }

        public String getContent() {
            return content;
        }
    }

    @Keep
    public static class ComfortBean extends LifeIndexBean {
    }

    @Keep
    public static class ColdRiskBean extends LifeIndexBean {
    }

    @Keep
    public static class CarWashingBean extends LifeIndexBean {
    }

    @Keep
    public static class DressingBean extends LifeIndexBean {
    }

    /**
     * Ultraviolet index of a day; index is the value, desc its level.
     */
    @Keep
    public static class UltravioletBean extends LifeIndexBean {
        private String index;

        public String getIndex() {
            return index;
        }
    }

    /**
     * Moon phase: code 0..7 picks the moon icon, name is the phase's name.
     */
    @Keep
    public static class MoonInfo implements Serializable {
        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The precipitation of the coming hours, told in one sentence.
     */
    @Keep
    public static class Precipitatio implements Serializable {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
