/*
 * Holds a run of consecutive item numbers as a first number and a count; contains tests the
 * inclusive bounds first through first + count - 1, so a count of zero contains nothing.
 */
package com.eldeno.clock.starclock.widget.time;

/**
 * 范围
 * 
 */
public class Range {

    private int first;
    private int count;
    
    public Range() {
        this(0, 0);
    }

    public Range(int first, int count) {
        this.first = first;
        this.count = count;
    }
    
    public int getFirst() {
        return first;
    }
    
    public int getLast() {
        return getFirst() + getCount() - 1;
    }

    public int getCount() {
        return count;
    }
    
    public boolean contains(int i) {
        return i >= getFirst() && i <= getLast();
    }
}
