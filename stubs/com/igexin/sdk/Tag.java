// Stand-in for GeTui's Tag (push service, not served): a named tag for the device.
package com.igexin.sdk;

public class Tag {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
