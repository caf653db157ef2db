// Stand-in for the Le tracker's environment bean, written from its callers: a SIM card's IMEI, IMSI, number, operator and network type.
package com.letv.tracker.env;

public class SimCard {
    private String imei;
    private String imsi;
    private String number;
    private String operator;
    private String networkType;

    public String getIMEI() {
        return imei;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public String getIMSI() {
        return imsi;
    }

    public void setIMSI(String imsi) {
        this.imsi = imsi;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
