/*
 * Declares an empty package-private class with no members of its own.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

class UnusedPlaceholder {
}
