/*
 * Describes an area node that can hold child RegisterArea nodes in areaList, forming a tree, with
 * names, address, room, block and level fields.
 */
package com.mirolia.model.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegisterArea implements Serializable {
    private static final long serialVersionUID = -613007779279835545L;
    public List<RegisterArea> areaList = new ArrayList<RegisterArea>();// 社区列表
    public int pId;
    public int aId;
    public String areaName;
    public String name;
    public String subType ;
    public String address;
    public String roomNo;
    public String blockNo;
    public int level;


    /**
     * Writes this object's values into info, not the reverse; areaList and subType on info are
     * left unchanged.
     */
    public void copy(RegisterArea info) {
        info.pId = this.pId;
        info.areaName = this.areaName;
        info.name = this.name;
        info.address = this.address;
        info.level = this.level;
        info.aId = this.aId;
        info.roomNo = this.roomNo;
        info.blockNo = this.blockNo;
    }

    // 为显示用
    @Override
    public String toString() {
        return name;
    }

    /**
     * Starts subType non-null; areaList is already an empty list here.
     */
    public RegisterArea() {
        this.subType = "";
    }
}
