/*
 * Serializable drug entry that ties a drug id to a generic id, its name, index letter and maker.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

public class DrugBean implements Serializable
{
    private static final long serialVersionUID = 1L;
	public Long id;

	public Long genicid;

	public String name;

	public String letter;

	public Long companyId;

	public String companyName;

	public String aliasName;
}
