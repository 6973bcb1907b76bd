/*
 * A connectivity callback that ignores both events, giving CommonUtils an object it can register
 * and unregister with Connectivities.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

import android.content.Context;

import com.ralsadex.mhs.android.tools.Connectivities;

final class EmptyConnectivityReceiver extends Connectivities.ConnectivityChangeReceiver
{
   @Override
   protected void onConnected(Context context)
   {
      // do nothing
   }

   @Override
   protected void onDisconnected(Context context)
   {
      // do nothing
   }
}
