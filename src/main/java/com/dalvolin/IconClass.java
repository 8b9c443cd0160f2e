/*
 * Plain holder for one grid icon's number, label, drawable id, URL, and show and login values;
 * IconDynamicAdapter reads these fields directly.
 */
package com.dalvolin;

public class IconClass {
    Integer no;
    String name;
    Integer image;
    String url;
    Integer show;
    Integer login;

    public IconClass(Integer no, String name, Integer image, String url,
                     Integer show, Integer login) {
        this.no = no;
        this.name = name;
        this.image = image;
        this.url = url;
        this.show = show;
        this.login = login;

    }
}
