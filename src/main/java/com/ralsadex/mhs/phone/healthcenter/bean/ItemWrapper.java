/*
 * Pairs an optional Integer id with a name/value detail; every field is public and starts null.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

public class ItemWrapper {
    
    public Integer itemId;
    
    public ItemDetail item;
    
    public static class ItemDetail {
        public String name;
        public String value;
    }
}
