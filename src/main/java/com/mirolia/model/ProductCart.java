/*
 * Shopping cart row stored through LitePal. Extending DataSupport lets each instance be saved,
 * queried and deleted as a database record, with its private fields mapped to table columns. Each
 * row keeps the veg id, image URL, name, unit price, minimum order count, sale state, chosen count
 * and maximum sale number. Every field is read and written only through its plain getter and
 * setter.
 */
package com.mirolia.model;

import org.litepal.crud.DataSupport;

public class ProductCart extends DataSupport {
    private int vegID;
    private String imageUrl;
    private String name;
    private float price;
    private int minOrderCnt;
    private int saleState;
    private int count;
    private int  veg_sale_maxnum;

    public int getVegID() {
        return vegID;
    }

    public int getCount() {
        return count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getSaleState() {
        return saleState;
    }

    public float getPrice() {
        return price;
    }

    public int getMinOrderCnt() {
        return minOrderCnt;
    }

    public int getVeg_sale_maxnum() {
        return veg_sale_maxnum;
    }

    public void setVegID(int vegID) {
        this.vegID = vegID;
    }

    /**
     * Stores the count as given. This class does not compare it with minOrderCnt or
     * veg_sale_maxnum.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setMinOrderCnt(int minOrderCnt) {
        this.minOrderCnt = minOrderCnt;
    }

    public void setVeg_sale_maxnum(int veg_sale_maxnum) {
        this.veg_sale_maxnum = veg_sale_maxnum;
    }
}
