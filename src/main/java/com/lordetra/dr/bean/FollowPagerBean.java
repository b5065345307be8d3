/*
 * Has a no-argument constructor and one private name field with no accessors.
 */
package com.lordetra.dr.bean;

public class FollowPagerBean {
    private String name;
    public FollowPagerBean() {}
}
