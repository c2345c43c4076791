/*
 * Holds two strings set once by the two-argument constructor and read back through getFirst and
 * getSecond. The empty constructor leaves both null.
 */
package com.garsario.prankcall.fakecallerid.fakecall.model;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public StringPair() {
    }
}
