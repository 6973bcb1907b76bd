/*
 * Click handler for one order item that opens the item's url in OnlineWebViewer, with the item
 * name as the page title, started from the owning fragment.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.http.bean.item.OrderItem;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;

class ItemWebLinkClickListener implements View.OnClickListener {
    final OrderDetailFragment owner;
    
    final OrderItem item;
    
    ItemWebLinkClickListener( OrderDetailFragment arg1, OrderItem item ) {
        super();
        this.owner = arg1;
        // The item is fixed at construction, so each item row needs its own listener instance.
        this.item = item;
    }
    
    @Override
    public void onClick( View paramView ) {
        Intent intent = new Intent( owner.context, OnlineWebViewer.class );
        intent.putExtra( OnlineWebViewer.keyUrl, item.url );
        intent.putExtra( OnlineWebViewer.keyTitle, item.name );
        owner.startActivity( intent );
    }
}
