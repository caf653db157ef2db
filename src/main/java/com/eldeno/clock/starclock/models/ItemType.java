package com.eldeno.clock.starclock.models;

/** A list row that tells its view type. */
public interface ItemType {
    int getType();
}
