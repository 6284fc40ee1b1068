/*
 * Pairs a help content id with a title. Both are plain strings stored as given, and each is null
 * until its setter runs.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class Notoice {
    private String help_content_id;
    private String title;

    public String getHelp_content_id() {
        return help_content_id;
    }

    public void setHelp_content_id(String help_content_id) {
        this.help_content_id = help_content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
