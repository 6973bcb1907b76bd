/*
 * A Gson type token for a list of DrugBean, which also holds the entity-list request it was
 * created with.
 */
package com.ralsadex.mhs.phone.http;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
* 实体类的Token
*/
class EntityListToken extends TypeToken<List<com.ralsadex.mhs.phone.db.bean.DrugBean>> {
    final FavoriteRequests.EntityListRequest callback;

    EntityListToken(FavoriteRequests.EntityListRequest callback) {
        this.callback = callback;
    }
}
