package com.ralsadex.mhs.phone.http.bean.address;

import java.io.Serializable;

/**
 * A province, city or district; its children are listed by parent id.
 */
public class Area implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
}
