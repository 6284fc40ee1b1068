/*
 * Describes one return or exchange record as a row of Strings: its id, serial number and type, the
 * requesting channel user, the original order, the consignee and phone number, messages from both
 * sides, the express number, timing, status and any replacement order. Getters and setters only
 * read and write their own fields, so a status change updates no timestamp or other field.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class ReturnProDataBean {

    /**
     * exchange_id and exchange_sn are separate identifiers, and neither is derived from the other.
     */
    private String exchange_id;
    private String exchange_sn;
    private String exchange_type;
    private String channels_user_id;
    private String order_id;
    /**
     * consignee and telephone are personal contact details kept as plain text; the bean does no
     * masking or format check.
     */
    private String consignee;
    private String telephone;
    private String order_sn;
    /**
     * message and agent_message are separate notes, and writing one does not touch the other.
     */
    private String message;
    private String agent_message;
    private String express_num;
    /**
     * create_time and finish_time are strings with no ordering check, so a finish time earlier
     * than the creation time is accepted.
     */
    private String create_time;
    /**
     * return_status is text, and no set of allowed values is defined here.
     */
    private String return_status;
    private String finish_time;
    /**
     * new_order_sn and new_order_id stay null unless a caller sets them, so code that reads them
     * must handle a record with no replacement order.
     */
    private String new_order_sn;
    private String new_order_id;

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_sn(String exchange_sn) {
        this.exchange_sn = exchange_sn;
    }

    public String getExchange_sn() {
        return exchange_sn;
    }

    public void setExchange_type(String exchange_type) {
        this.exchange_type = exchange_type;
    }

    public String getExchange_type() {
        return exchange_type;
    }

    public void setChannels_user_id(String channels_user_id) {
        this.channels_user_id = channels_user_id;
    }

    public String getChannels_user_id() {
        return channels_user_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setAgent_message(String agent_message) {
        this.agent_message = agent_message;
    }

    public String getAgent_message() {
        return agent_message;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public String getExpress_num() {
        return express_num;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setReturn_status(String return_status) {
        this.return_status = return_status;
    }

    public String getReturn_status() {
        return return_status;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setNew_order_sn(String new_order_sn) {
        this.new_order_sn = new_order_sn;
    }

    public String getNew_order_sn() {
        return new_order_sn;
    }

    public void setNew_order_id(String new_order_id) {
        this.new_order_id = new_order_id;
    }

    public String getNew_order_id() {
        return new_order_id;
    }
}
