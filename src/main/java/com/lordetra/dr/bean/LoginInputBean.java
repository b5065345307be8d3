/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.lordetra.dr.bean;

public class LoginInputBean {
}
