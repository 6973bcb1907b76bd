package com.ralsadex.mhs.phone.http.bean;

import com.ralsadex.mhs.phone.http.bean.address.Address;

/**
 * The user's shipping addresses, as loadAddresses answers them.
 */
public class AddressList extends ListResponse<Address> {
}
