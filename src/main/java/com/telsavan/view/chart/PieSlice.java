package com.telsavan.view.chart;

/**
 * One wedge of a PieGraph: a value, drawn in proportion to the sum of all slices, and its colour.
 */
public class PieSlice {

    private int color;
    private float value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
