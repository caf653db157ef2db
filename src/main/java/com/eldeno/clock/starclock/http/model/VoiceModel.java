/*
 * Gson target for the voice list. getData and getCloud return an empty object or list when a field
 * is missing, so getData().getCloud() needs no null checks.
 */
package com.eldeno.clock.starclock.http.model;

import com.eldeno.clock.starclock.iflytech.model.VoicePeople;

import java.util.ArrayList;
import java.util.List;

/** The speech voices the server offers. */
public class VoiceModel {
    private Data data;

    public Data getData() {
        return data != null ? data : new Data();
    }

    public static class Data {
        private List<VoicePeople> cloud;

        public List<VoicePeople> getCloud() {
            return cloud != null ? cloud : new ArrayList<VoicePeople>();
        }
    }
}
