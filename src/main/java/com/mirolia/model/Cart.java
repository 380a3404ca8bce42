/*
 * Holds one cart item as public mutable fields with a no-argument constructor, and is Serializable
 * so a whole item can be written out and read back as one object.
 */
package com.mirolia.model;

import java.io.Serializable;

/**
 * 购物车商品，也作为下单时cartList的元素
 */
public class Cart implements Serializable {

    /**
     * Fixed serialVersionUID, so serialized carts stay readable after field changes only as long
     * as this value stays the same.
     */
    private static final long serialVersionUID = 4519832364190874512L;

    public int cartId;

    /**
     * Count, prices, vegId and rushBuyActivityID are boxed and so may be null, while the int and
     * boolean fields default to 0 and false.
     */
    public Integer count;

    public Float price;

    public Float promotionPrice;

    public Integer vegId;

    public String name;

    public String imageUrl;

    public String Weight;

    public boolean isCheck;

    public boolean isEditCheck;

    public int saleStatus;

    public int minOrderCnt;

    public int quantity;

    public int veg_sale_maxnum;

    public Integer rushBuyActivityID;

    public Cart() {
    }
}
