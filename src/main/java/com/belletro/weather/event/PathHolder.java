/*
 * Immutable wrapper around one path string, read back through getPath.
 */
package com.belletro.weather.event;

public class PathHolder {

    private String path;

    public PathHolder(String path){
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
