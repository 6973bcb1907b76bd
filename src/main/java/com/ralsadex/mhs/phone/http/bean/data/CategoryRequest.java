package com.ralsadex.mhs.phone.http.bean.data;

/**
 * The request of UserHttpService.getCategory and getCategoryRaw; it goes to the server as its fields.
 * No screen calls those methods, so it carries no fields yet.
 */
public class CategoryRequest {
}
