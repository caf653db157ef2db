// Stand-in for the Le tracker's environment bean, written from its callers: the phone's SIM cards and its user and device ids.
package com.letv.tracker.env;

import java.util.ArrayList;
import java.util.List;

public class Phone {
    private final List<SimCard> cards = new ArrayList<>();
    private String fuuid;
    private String uuid;
    private String userAccount;

    public void add(SimCard card) {
        cards.add(card);
    }

    public List<SimCard> getCards() {
        return cards;
    }

    public void replaceCard(int index, SimCard card) {
        if (index < cards.size()) {
            cards.set(index, card);
        } else {
            cards.add(card);
        }
    }

    public String getFuuid() {
        return fuuid;
    }

    public void setFuuid(String fuuid) {
        this.fuuid = fuuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
