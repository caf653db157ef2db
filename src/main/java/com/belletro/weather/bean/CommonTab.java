/*
 * Serializable tab descriptor; the constructor takes the name first, then the type.
 */
package com.belletro.weather.bean;

import java.io.Serializable;

public class CommonTab implements Serializable {

    public String type;
    public String name;

    public CommonTab(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
