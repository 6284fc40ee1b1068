/*
 * Describes one selectable exchange reason by id, display name, sort position and status, all held
 * as Strings behind getters and setters.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class Reason {
    /**
     * The id and name are stored separately and not cross-checked, so the name shown for an id is
     * whatever was last set.
     */
    private String exchange_reason_id;
    private String exchange_reason_name;
    private String sort_order;
    private String status;

    public void setExchange_reason_id(String exchange_reason_id) {
        this.exchange_reason_id = exchange_reason_id;
    }

    public String getExchange_reason_id() {
        return exchange_reason_id;
    }

    public void setExchange_reason_name(String exchange_reason_name) {
        this.exchange_reason_name = exchange_reason_name;
    }

    public String getExchange_reason_name() {
        return exchange_reason_name;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
