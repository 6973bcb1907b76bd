/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

class UnusedSlotB
{


}
