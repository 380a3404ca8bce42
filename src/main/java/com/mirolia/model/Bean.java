/*
 * Serializable holder of a veg id, a start price and a description, all private.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Bean  implements Serializable{

    private int vegID;
    private Double startPrice;
    private String descriptionStr;

}
