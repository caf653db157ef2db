package com.belletro.weather.widget.picker;

/**
 * Inclusive range first..first+count-1; for example, first 5 and count 3 cover 5..7. With count 0,
 * getLast is first - 1 and contains is always false.
 */
public class NumberRange {

    /** The first number in the range */
    private int first;
    /** The number of numbers in the range */
    private int count;

    public NumberRange() {
        this(0, 0);
    }

    public NumberRange(int first, int count) {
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

    public boolean contains(int value) {
        return value >= getFirst() && value <= getLast();
    }
}
