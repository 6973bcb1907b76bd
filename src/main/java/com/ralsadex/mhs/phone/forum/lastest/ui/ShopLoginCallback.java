/*
 * Turns the ShopLoginWorker result into the shop page. On status 200 with a non-empty url, it
 * opens ShopOnlineWebViewer with a title, that url and the cookie if there is one. Any other
 * result shows a failure toast.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsadex.mhs.phone.ui.OnlineWebViewer;

class ShopLoginCallback implements ShopLoginWorker.ResultCallback {
  
  final HealthForumFragment outer;
  final Context context;

  ShopLoginCallback(HealthForumFragment outer, Context context){
    this.outer = outer;
    this.context = context;
  }

  @Override
  public void proc(Integer userStatus, String cookieStr, String body) {
    if(200 == userStatus.intValue() && !TextUtils.isEmpty(body)){
      outer.hideLoadingDialog();
      Intent intent = new Intent(context, ShopOnlineWebViewer.class);
      intent.putExtra(OnlineWebViewer.EXTRA_TITLE, "商城");
      intent.putExtra(OnlineWebViewer.EXTRA_URL, body);
      if(!TextUtils.isEmpty(cookieStr)){
        intent.putExtra(ShopOnlineWebViewer.cookieExtraKey, cookieStr);
      }
      context.startActivity(intent);
    }else{
      outer.hideLoadingDialog();
      Toast.makeText(context, "访问服务失败", Toast.LENGTH_SHORT).show();
    }
  }
}
