/*
 * Carries the full detail of one order as a flat set of text fields plus a list of PayLog entries,
 * filled through setters and read back through getters. No method validates, converts or derives
 * anything. Amounts, counts, times, codes and flags are all kept as the strings they were given,
 * and each is null until its setter runs. Arithmetic and consistency checks are left to callers.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * equals and hashCode are inherited from Object, so two instances with the same field values are
 * unequal and act as distinct keys in a HashSet or HashMap. Setters write plain fields with no
 * synchronization.
 */
public class OrderDetailDataBean {

    /**
     * order_id and order_sn are separate fields with no link kept between them, so updating one
     * leaves the other unchanged.
     */
    private String order_id;
    private String order_sn;
    /**
     * porder_sn, link_order_sn, other_order_sn and other_ext_order_id are independent strings
     * stored as given; none is checked against order_sn.
     */
    private String porder_sn;
    private String link_order_sn;
    private String other_order_sn;
    private String other_ext_order_id;
    private String user_id;
    private String channels_id;
    /**
     * Consignee and address text are held apart from the region fields, and check_address is a
     * further separate string; nothing keeps them in agreement.
     */
    private String consignee;
    private String province;
    private String city;
    private String district;
    /**
     * Setting province does not touch province_code, and the same holds for city and district.
     * Each name and code pair matches only if callers set both.
     */
    private String province_code;
    private String city_code;
    private String district_code;
    private String address;
    private String check_address;
    /**
     * zipcode, telephone, mobile and email are text with no format check, so a leading zero in
     * zipcode or a plus sign in mobile is kept exactly as given.
     */
    private String zipcode;
    private String telephone;
    private String mobile;
    private String email;
    /**
     * message, sysmessage, warehouse_msg and warehouse_comment are four separate free-text fields;
     * reading one never falls back to another.
     */
    private String message;
    private String sysmessage;
    private String warehouse_msg;
    private String warehouse_comment;
    private String ip;
    private String order_from;
    /**
     * delivery_type_id, delivery_type and delivery_type_name are three separate fields; setting
     * one leaves the others untouched.
     */
    private String delivery_type_id;
    /**
     * Only the company id is held here. Company name, code and tracking order fields exist in
     * LogisticsDataBean, not in this class.
     */
    private String logistics_company_id;
    /**
     * This is text, not a date type. String order equals time order only when every value uses the
     * same zero-padded, largest-unit-first format, so parse it before comparing or sorting.
     */
    private String delivery_time;
    /**
     * The six invoice fields are stored as given. invoice_price is text like every other amount,
     * and invoice_urgent and invoice_is_print are strings, not booleans.
     */
    private String invoice_type;
    private String invoice_title;
    private String invoice_urgent;
    private String invoice_content;
    private String invoice_price;
    private String invoice_is_print;
    private String delivery_option;
    /**
     * pay_type_id, pay_status, pay_time and pay_type_name are not tied together: setting
     * pay_status leaves pay_time as it was.
     */
    private String pay_type_id;
    private String pay_status;
    private String pay_time;
    /**
     * Amounts are strings, so summing them needs parsing first. new BigDecimal("10.50") keeps the
     * value exact, while Double.parseDouble gives a binary approximation. Both throw on null or
     * non-numeric text.
     */
    private String selling_prices;
    private String express_fee;
    private String packing_fee;

    /**
     * pay_fee, coupon, full_money, cut_money, allot_type and compensation are stored as given.
     * order_amount is never computed from these or from the fees above.
     */
    private String pay_fee;
    private String coupon;
    private String full_money;
    private String cut_money;
    private String allot_type;
    private String compensation;
    /**
     * order_amount, money_paid and not_pay_money are separate strings. For example, setting
     * money_paid to "30" while order_amount is "100" leaves not_pay_money at whatever was last
     * set, or null if it was never set, not "70".
     */
    private String order_amount;
    private String money_paid;
    private String order_time;
    /**
     * order_status, order_version, colded and order_type are opaque strings here. The bean defines
     * no allowed values, so any text, including empty text, is accepted.
     */
    private String order_status;
    private String order_version;
    private String colded;
    private String order_type;
    /**
     * The six actual_ fields are stored apart from the similarly named fields above; setting
     * express_fee, for example, leaves actual_express_fee unchanged.
     */
    private String actual_prices;
    private String actual_express_fee;
    private String actual_packing_fee;
    private String actual_paid;
    private String actual_refund;
    private String actual_amount;
    /**
     * return_money and actual_refund are two distinct fields; neither setter updates the other.
     */
    private String return_money;
    /**
     * packing_type, pack_type_name and packing_name are three separate strings, as is packing_fee
     * above.
     */
    private String packing_type;
    private String delivery_type;
    /**
     * mark, is_cp and is_cef are plain strings. is_cp and is_cef are not booleans, so any check on
     * them must compare text.
     */
    private String mark;
    private String is_cp;
    private String is_cef;
    /**
     * update_date changes only through setUpdate_date; no other setter in this class refreshes it.
     */
    private String update_date;
    private String pay_type_name;
    private String delivery_type_name;
    private String pack_type_name;
    private String packing_name;
    private String not_pay_money;
    /**
     * This is the only field that is not a String. It stays null until setPay_log runs, so check
     * for null before iterating.
     */
    private List<PayLog> pay_log;


    /**
     * service_mobile and the totals below are strings. Parse total_product_num or total_valid_num
     * before arithmetic, since Integer.parseInt throws NumberFormatException on null or
     * non-numeric text.
     */
    private String service_mobile;
    private String total_product_num; // 订单总条数
    private String total_valid_num; // 订单总数量
    private String coupon_discount_money;   // 定金(意向金)金额

    public String getCoupon_discount_money() {
        return coupon_discount_money;
    }

    public void setCoupon_discount_money(String coupon_discount_money) {
        this.coupon_discount_money = coupon_discount_money;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every later call
     * to getPay_log.
     */
    public List<PayLog> getPay_log() {
        return pay_log;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through this bean; null is accepted.
     */
    public void setPay_log(List<PayLog> pay_log) {
        this.pay_log = pay_log;
    }

    public String getNot_pay_money() {
        return not_pay_money;
    }

    public void setNot_pay_money(String not_pay_money) {
        this.not_pay_money = not_pay_money;
    }

    public String getService_mobile() {
        return service_mobile;
    }

    public void setService_mobile(String service_mobile) {
        this.service_mobile = service_mobile;
    }

    public String getTotal_product_num() {
        return total_product_num;
    }

    public void setTotal_product_num(String total_product_num) {
        this.total_product_num = total_product_num;
    }

    public String getTotal_valid_num() {
        return total_valid_num;
    }

    public void setTotal_valid_num(String total_valid_num) {
        this.total_valid_num = total_valid_num;
    }

    /**
     * Setters from here down follow one pattern: each stores its argument unchanged, accepts null
     * or empty text, and returns nothing.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
    public String getOrder_sn() {
        return order_sn;
    }

    public void setPorder_sn(String porder_sn) {
        this.porder_sn = porder_sn;
    }
    public String getPorder_sn() {
        return porder_sn;
    }

    public void setLink_order_sn(String link_order_sn) {
        this.link_order_sn = link_order_sn;
    }
    public String getLink_order_sn() {
        return link_order_sn;
    }

    public void setOther_order_sn(String other_order_sn) {
        this.other_order_sn = other_order_sn;
    }
    public String getOther_order_sn() {
        return other_order_sn;
    }

    public void setOther_ext_order_id(String other_ext_order_id) {
        this.other_ext_order_id = other_ext_order_id;
    }
    public String getOther_ext_order_id() {
        return other_ext_order_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getUser_id() {
        return user_id;
    }

    public void setChannels_id(String channels_id) {
        this.channels_id = channels_id;
    }
    public String getChannels_id() {
        return channels_id;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }
    public String getConsignee() {
        return consignee;
    }

    public void setProvince(String province) {
        this.province = province;
    }
    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }
    public String getCity() {
        return city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
    public String getDistrict() {
        return district;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }
    public String getProvince_code() {
        return province_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }
    public String getCity_code() {
        return city_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }
    public String getDistrict_code() {
        return district_code;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }

    public void setCheck_address(String check_address) {
        this.check_address = check_address;
    }
    public String getCheck_address() {
        return check_address;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
    public String getZipcode() {
        return zipcode;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
    public String getTelephone() {
        return telephone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getMobile() {
        return mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public String getEmail() {
        return email;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }

    public void setSysmessage(String sysmessage) {
        this.sysmessage = sysmessage;
    }
    public String getSysmessage() {
        return sysmessage;
    }

    public void setWarehouse_msg(String warehouse_msg) {
        this.warehouse_msg = warehouse_msg;
    }
    public String getWarehouse_msg() {
        return warehouse_msg;
    }

    public void setWarehouse_comment(String warehouse_comment) {
        this.warehouse_comment = warehouse_comment;
    }
    public String getWarehouse_comment() {
        return warehouse_comment;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
    public String getIp() {
        return ip;
    }

    public void setOrder_from(String order_from) {
        this.order_from = order_from;
    }
    public String getOrder_from() {
        return order_from;
    }

    public void setDelivery_type_id(String delivery_type_id) {
        this.delivery_type_id = delivery_type_id;
    }
    public String getDelivery_type_id() {
        return delivery_type_id;
    }

    public void setLogistics_company_id(String logistics_company_id) {
        this.logistics_company_id = logistics_company_id;
    }
    public String getLogistics_company_id() {
        return logistics_company_id;
    }

    /**
     * LogisticsDataBean also has a delivery_time field, but each class holds its own value, so
     * setting one does not change the other.
     */
    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }
    public String getDelivery_time() {
        return delivery_time;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public  String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }
    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_urgent(String invoice_urgent) {
        this.invoice_urgent = invoice_urgent;
    }
    public String getInvoice_urgent() {
        return invoice_urgent;
    }

    public void setInvoice_content(String invoice_content) {
        this.invoice_content = invoice_content;
    }
    public String getInvoice_content() {
        return invoice_content;
    }

    public void setInvoice_price(String invoice_price) {
        this.invoice_price = invoice_price;
    }
    public String getInvoice_price() {
        return invoice_price;
    }

    public void setInvoice_is_print(String invoice_is_print) {
        this.invoice_is_print = invoice_is_print;
    }
    public String getInvoice_is_print() {
        return invoice_is_print;
    }

    public void setDelivery_option(String delivery_option) {
        this.delivery_option = delivery_option;
    }
    public String getDelivery_option() {
        return delivery_option;
    }

    public void setPay_type_id(String pay_type_id) {
        this.pay_type_id = pay_type_id;
    }
    public String getPay_type_id() {
        return pay_type_id;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }
    public String getPay_status() {
        return pay_status;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }
    public String getPay_time() {
        return pay_time;
    }

    public void setSelling_prices(String selling_prices) {
        this.selling_prices = selling_prices;
    }
    public String getSelling_prices() {
        return selling_prices;
    }

    public void setExpress_fee(String express_fee) {
        this.express_fee = express_fee;
    }
    public String getExpress_fee() {
        return express_fee;
    }

    public void setPacking_fee(String packing_fee) {
        this.packing_fee = packing_fee;
    }
    public String getPacking_fee() {
        return packing_fee;
    }

    public void setPay_fee(String pay_fee) {
        this.pay_fee = pay_fee;
    }
    public String getPay_fee() {
        return pay_fee;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
    public String getCoupon() {
        return coupon;
    }

    public void setFull_money(String full_money) {
        this.full_money = full_money;
    }
    public String getFull_money() {
        return full_money;
    }

    public void setCut_money(String cut_money) {
        this.cut_money = cut_money;
    }
    public String getCut_money() {
        return cut_money;
    }

    public void setAllot_type(String allot_type) {
        this.allot_type = allot_type;
    }
    public String getAllot_type() {
        return allot_type;
    }

    public void setCompensation(String compensation) {
        this.compensation = compensation;
    }
    public String getCompensation() {
        return compensation;
    }

    /**
     * The total is stored as handed in. With selling_prices "90" and express_fee "10",
     * order_amount is still whatever string was set here, even "0", since nothing adds the parts.
     */
    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }
    public String getOrder_amount() {
        return order_amount;
    }

    public void setMoney_paid(String money_paid) {
        this.money_paid = money_paid;
    }
    public String getMoney_paid() {
        return money_paid;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }
    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }
    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_version(String order_version) {
        this.order_version = order_version;
    }
    public String getOrder_version() {
        return order_version;
    }

    public void setColded(String colded) {
        this.colded = colded;
    }
    public String getColded() {
        return colded;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
    public String getOrder_type() {
        return order_type;
    }

    public void setActual_prices(String actual_prices) {
        this.actual_prices = actual_prices;
    }
    public String getActual_prices() {
        return actual_prices;
    }

    public void setActual_express_fee(String actual_express_fee) {
        this.actual_express_fee = actual_express_fee;
    }
    public String getActual_express_fee() {
        return actual_express_fee;
    }

    public void setActual_packing_fee(String actual_packing_fee) {
        this.actual_packing_fee = actual_packing_fee;
    }
    public String getActual_packing_fee() {
        return actual_packing_fee;
    }

    public void setActual_paid(String actual_paid) {
        this.actual_paid = actual_paid;
    }
    public String getActual_paid() {
        return actual_paid;
    }

    public void setActual_refund(String actual_refund) {
        this.actual_refund = actual_refund;
    }
    public String getActual_refund() {
        return actual_refund;
    }

    public void setActual_amount(String actual_amount) {
        this.actual_amount = actual_amount;
    }
    public String getActual_amount() {
        return actual_amount;
    }

    public void setReturn_money(String return_money) {
        this.return_money = return_money;
    }
    public String getReturn_money() {
        return return_money;
    }

    public void setPacking_type(String packing_type) {
        this.packing_type = packing_type;
    }
    public String getPacking_type() {
        return packing_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }
    public String getDelivery_type() {
        return delivery_type;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
    public String getMark() {
        return mark ;
    }

    public void setIs_cp(String is_cp) {
        this.is_cp = is_cp;
    }
    public String getIs_cp() {
        return is_cp;
    }

    public void setIs_cef(String is_cef) {
        this.is_cef = is_cef;
    }
    public String getIs_cef() {
        return is_cef;
    }

    /**
     * Overwrites any previous update_date without comparing the two, so an older value set later
     * wins.
     */
    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
    public String getUpdate_date() {
        return update_date;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }
    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setDelivery_type_name(String delivery_type_name) {
        this.delivery_type_name = delivery_type_name;
    }
    public String getDelivery_type_name() {
        return delivery_type_name;
    }

    public void setPack_type_name(String pack_type_name) {
        this.pack_type_name = pack_type_name;
    }
    public String getPack_type_name() {
        return pack_type_name;
    }

    /**
     * toString is not overridden, so logging a bean prints the class name and hash code, not these
     * fields.
     */
    public void setPacking_name(String packing_name) {
        this.packing_name = packing_name;
    }
    public String getPacking_name() {
        return packing_name;
    }

}
