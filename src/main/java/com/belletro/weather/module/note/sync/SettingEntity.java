/*
 * Plain settings holder with public fields mirrored by getters and setters, so it can be filled
 * either by reflection-based JSON mapping or through the accessors.
 */
package com.belletro.weather.module.note.sync;

import android.support.annotation.Keep;

/**
 * Keep stops code shrinking from renaming or removing the fields, whose names must match the
 * serialized keys.
 */
@Keep
public class SettingEntity {

    public int cardtype;

    public int signature;

    public String encrypt;

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public int getSignature() {
        return signature;
    }

    public void setSignature(int signature) {
        this.signature = signature;
    }

    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }
}
