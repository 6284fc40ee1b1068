package com.gallevik.zxkjl.mhdh.bean;

/**
 * One entry of the system wheel on the login screen: an id and the name the wheel shows.
 */
public class TypeBean {
    private int id;
    private String name;

    public TypeBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
