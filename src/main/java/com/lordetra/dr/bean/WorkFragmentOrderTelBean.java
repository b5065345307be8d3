/*
 * Wraps a count and a list of WorkFragmentOrderTelItemBean; count is a separate value and is not
 * derived from the list's size.
 */
package com.lordetra.dr.bean;

import java.util.List;

public class WorkFragmentOrderTelBean {
    private int count;
    private List<WorkFragmentOrderTelItemBean> list;

    public int getCount() {
        return count;
    }

    public List<WorkFragmentOrderTelItemBean> getList() {
        return list;
    }
}
