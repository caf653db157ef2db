/*
 * Holds one permission name string in a public, mutable field.
 */
package com.belletro.weather.module.calendar;

public class PermissionInfo {
    public String permission;

    public PermissionInfo(String permission) {
        this.permission = permission;
    }
}
