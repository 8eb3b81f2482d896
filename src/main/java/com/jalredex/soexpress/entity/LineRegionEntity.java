package com.jalredex.soexpress.entity;

import java.io.Serializable;

/**
 * A line (region) the user can pick. It is passed back from LineSelectActivity in an Intent extra,
 * hence Serializable.
 */
public class LineRegionEntity implements Serializable {
    /** -1 marks the synthetic "automatic" row, which no server sends. */
    private int id;
    private String name;
    private String describe;
    /** Icon URL. */
    private String picUrl;

    public LineRegionEntity() {
    }

    public LineRegionEntity(String describe, int id, String name) {
        this.describe = describe;
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
