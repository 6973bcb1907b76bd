/*
 * Holds a single public text string with no other behavior.
 */
package com.ralsadex.mhs.phone.emr.bean;

public class TextValue {

    public String text;
}
