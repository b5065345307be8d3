/*
 * A class with no fields or methods, so its instances carry no data.
 */
package com.lordetra.dr.bean;

public class PatientGroupBean {
}
