/*
 * Holds one help content entry: its ids, the channel and user that last changed it, the title,
 * body text, update time and IP, status, ordering and pinning flag. All values are Strings with
 * paired getters and setters and no logic, so nothing is checked or converted.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class PublicDetailDataBean {

    private String help_content_id;
    private String help_category_id;
    private String channels_id;
    private String user_name;
    private String title;
    /**
     * content is returned exactly as stored; any markup inside it is neither escaped nor stripped
     * here.
     */
    private String content;
    private String update_time;
    /**
     * update_time and update_ip are independent strings, and setting one does not record the
     * other.
     */
    private String update_ip;
    private String status;
    /**
     * sort_order and is_top are text, so a caller that orders entries must parse sort_order and
     * interpret is_top itself.
     */
    private String sort_order;
    private String is_top;

    public void setHelp_content_id(String help_content_id) {
        this.help_content_id = help_content_id;
    }

    public String getHelp_content_id() {
        return help_content_id;
    }

    public void setHelp_category_id(String help_category_id) {
        this.help_category_id = help_category_id;
    }

    public String getHelp_category_id() {
        return help_category_id;
    }

    public void setChannels_id(String channels_id) {
        this.channels_id = channels_id;
    }

    public String getChannels_id() {
        return channels_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_ip(String update_ip) {
        this.update_ip = update_ip;
    }

    public String getUpdate_ip() {
        return update_ip;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_top() {
        return is_top;
    }
}
