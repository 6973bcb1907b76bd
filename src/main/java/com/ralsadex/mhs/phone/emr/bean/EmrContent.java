/*
 * Holds a record id together with a title and body text pair.
 */
package com.ralsadex.mhs.phone.emr.bean;

public class EmrContent {
    public Integer recordId;
    public ContentPair content;

    public static class ContentPair {
        public String title;
        public String body;
    }
}
