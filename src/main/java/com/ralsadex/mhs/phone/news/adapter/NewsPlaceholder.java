/*
 * Declares an empty package-private class with no members.
 */
package com.ralsadex.mhs.phone.news.adapter;

class NewsPlaceholder {
}
