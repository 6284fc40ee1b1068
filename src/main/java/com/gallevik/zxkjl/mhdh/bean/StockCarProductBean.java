/*
 * Carries one supplier-level cart: totals and a selection flag as strings, a content string, a
 * HistoryBean list and a StockProductBean list. Each accessor only stores or returns its field, so
 * the totals never follow the lists unless a caller recomputes them and sets them.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * 预购的供货商内容
 */
public class StockCarProductBean {

    private String content;
    private String s_num;   // 供货商合计的所有数量
    private String s_price;   // 供货商合计的所有价格
    private String isSelected;   // 供应商是否被选中
    private String prices;   // 商品的总金额
    private String product_num;   // 商品总计的数量
    /**
     * An independent collection beside list; no code here links history entries to list entries.
     */
    private List<HistoryBean> history;
    /**
     * Unlike ShoppingCarProductBean, the items here are StockProductBean objects, and each nests
     * its own product_list one level deeper.
     */
    private List<StockProductBean> list;  // 单个供货商下的所有商品

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    public String getS_num() {
        return s_num;
    }

    public void setS_num(String s_num) {
        this.s_num = s_num;
    }

    public String getS_price() {
        return s_price;
    }

    public void setS_price(String s_price) {
        this.s_price = s_price;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public List<StockProductBean> getList() {
        return list;
    }

    public void setList(List<StockProductBean> list) {
        this.list = list;
    }

    public String getProduct_num() {
        return product_num;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }
}
