/*
 * Holds a colour's bc_no and bc_name, set once at construction; SearchColorActivity matches saved
 * colours to rows by bc_no.
 */
package com.dalvolin.search.model;

public class SearchColor {

    private String bc_no;
    private String bc_name;

    public SearchColor(String bc_no, String bc_name) {
        this.bc_no = bc_no;
        this.bc_name = bc_name;
    }

    public String getBc_no() {
        return bc_no;
    }

    public String getBc_name() {
        return bc_name;
    }
}
