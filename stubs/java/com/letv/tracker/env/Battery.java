// Stand-in for the Le tracker's environment bean, written from its callers: charge level, charging state and temperature.
package com.letv.tracker.env;

public class Battery {
    private int status;
    private boolean charging;
    private String temperature;

    public int getStatus() {
        return status;
    }

    public void setStatus(int percent) {
        status = percent;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
