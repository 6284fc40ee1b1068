/*
 * Holds the details of one return request: the product name, the chosen reason as both id and
 * text, the attached Pics, the creation time, a message, and the express and return numbers. It
 * has plain getters and setters only.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class ReturnDetailDataBean {

    private String product_name;
    /**
     * exchange_reason_id and exchange_reason are set separately, so the text need not match the
     * reason the id refers to.
     */
    private String exchange_reason_id;
    private String exchange_reason;
    /**
     * pics is held by reference and stays null until setPics is called, so callers iterating it
     * must allow for that.
     */
    private List<Pics> pics;
    private String create_time;
    private String message;
    /**
     * express_num and return_num are unrelated strings, and setting one leaves the other as it
     * was.
     */
    private String express_num;
    private String return_num;

    public String getReturn_num() {
        return return_num;
    }

    public void setReturn_num(String return_num) {
        this.return_num = return_num;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public String getExpress_num() {
        return express_num;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setExchange_reason_id(String exchange_reason_id) {
        this.exchange_reason_id = exchange_reason_id;
    }

    public String getExchange_reason_id() {
        return exchange_reason_id;
    }

    public void setExchange_reason(String exchange_reason) {
        this.exchange_reason = exchange_reason;
    }

    public String getExchange_reason() {
        return exchange_reason;
    }

    public void setPics(List<Pics> pics) {
        this.pics = pics;
    }

    public List<Pics> getPics() {
        return pics;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
