package com.ralsadex.mhs.phone.http.bean.favorite;

import com.ralsadex.mhs.phone.http.bean.forum.MedicineBean;

/**
 * An entry of the user's favourite forum articles, as the forum favourites list answers it.
 */
public class FavoriteItem extends MedicineBean {
    private static final long serialVersionUID = 1L;
}
