/*
 * Groups drugs under an id and two names. Each member is a lighter nested record with id, name,
 * maker and alias.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

public class DrugGroupBean implements Serializable
{
	public DrugSimpleBean[] drugSimpleList;

	public Long id;

	public String name;

	public String name2;
	
	public static class DrugSimpleBean implements Serializable
	{
		public Long id;

		public String name;

		public Long companyId;

		public String companyName;

		public String aliasName;
	}
}
