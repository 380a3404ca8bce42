/*
 * Product detail model that extends Store with prices (base, activity and promotion), stock and
 * sale states, purchase limits, rush-buy and points-mall ids, tag and flag styling, video links,
 * images and specification groups. Boxed fields such as price, inventory, limitCount and
 * isFavorites are null when no value is present. Primitive fields fall back to 0 or false instead.
 * The class defines only fields and no behaviour, so any rules linking prices, limits and stock
 * live in the code that reads it.
 */
package com.mirolia.model;

import java.util.List;

public class Product extends Store {

    private static final long serialVersionUID = 8198662412125248497L;

    public String vegName;

    public Integer vegId;

    public String name;

    public String specification; //规格

    public String image;

    public String number;

    public Float price;

    public Float activityPrice;

    public Integer pointsMallSettingID;

    public Integer totalSales; //总销量

    public Integer inventory;//库存
    public int saleStatus;//销售状态
    public int status;
    public int vegStatus;

    public boolean isQuantity;

    public boolean isInventory;

    public Integer type;

    public Integer integral;

    public String sendTime;

    public String startDate;

    public int quantity; //剩余

    public Integer purchasedCount;

    public int PurchaseLimitCount;//限购次数!

    public Float promotionPrice;

    public Integer limitCount;

    /**标签**/
    public String flagName;

    public String flagBackgroundColor;

    public String flagFontColor;

    public Integer rushBuyActivityID;

    public Integer prepareDays;//提前购买预计发货天数

    public int rushBuyCount;

    public Boolean isFavorites;

    public int cart_veg_num;

    public Integer storeId;

    public String imageUrl;

    public Boolean onSale;

    public String tags;

    public Integer minOrderCnt;

    public Integer minOrderCount;

    public String videoCover;

    public String videoUrl;

    public int veg_sale_maxnum;

    public String veg_videoCover;

    public String veg_videoUrl;

    public int veg_saleStatus;

    /**
     * Specification groups for this product. The field is null until it is assigned.
     */
    public List<Specification>  groupList;

    public String weight;

    /**
     * Starts as false, and no field in this class depends on it.
     */
    public boolean isCheck=false;

    /**
     * A single string, not a list, so any splitting into separate images happens in the code that
     * reads it.
     */
    public String imageList;

    public String h5Url;
}
