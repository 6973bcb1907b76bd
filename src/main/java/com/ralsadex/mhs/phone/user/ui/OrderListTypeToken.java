/*
 * Gson TypeToken that captures the generic type ArrayList<OrderItem>, so a JSON array can be read
 * back as a typed list of order items.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.phone.http.bean.item.OrderItem;

import java.util.ArrayList;

class OrderListTypeToken extends TypeToken<ArrayList<OrderItem>> {
    final OrderDetailFragment owner;
    
    OrderListTypeToken( OrderDetailFragment paramOrderDetailFragment ) {
        super();
        owner = paramOrderDetailFragment;
    }
}
