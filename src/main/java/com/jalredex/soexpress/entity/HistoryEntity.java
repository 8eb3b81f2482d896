/*
 * Pairs a month string with a list of ChildEntiy items; setters return this for chaining, e.g. new
 * HistoryEntity().setMonth(m).setChildEntiys(list), and the list is kept by reference.
 */
package com.jalredex.soexpress.entity;

import java.util.List;

public class HistoryEntity {
    private String month;
    private List<ChildEntiy> childEntiys;

    public String getMonth() {
        return month;
    }

    public HistoryEntity setMonth(String month) {
        this.month = month;
        return this;
    }

    public List<ChildEntiy> getChildEntiys() {
        return childEntiys;
    }

    public HistoryEntity setChildEntiys(List<ChildEntiy> childEntiys) {
        this.childEntiys = childEntiys;
        return this;
    }
}
