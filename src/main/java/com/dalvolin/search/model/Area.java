/*
 * Holds one name, fixed at construction and read through getName.
 */
package com.dalvolin.search.model;

public class Area {

    private String name;

    public Area(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
