/*
 * Holds three ints fixed at construction; only the second and third have getters.
 */
package com.zensatro.notesmobile.bean;

public class IntTriple {
    private final int first;
    private final int second;
    private final int third;

    public IntTriple(int first, int second, int third) {
        super();
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }
}
