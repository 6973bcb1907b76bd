/*
 * Serializable drug index entry: id, letter, name and detail text.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

public class DrugIndexBean implements Serializable
{
	public Long did;
	public String letter;
	public String name;
	public String detail;
}
