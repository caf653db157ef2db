/*
 * Serializable card data: an int type plus lists of HotNews headlines and JumpInfo entries.
 */
package com.belletro.weather.bean;

import com.belletro.weather.data.JumpInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class AlmanacCardAd implements Serializable {
    public int type;
    public ArrayList<HotNews> hot;
    public ArrayList<JumpInfo> list;
}
