/*
 * Declares an empty package-private class with no members.
 */
package com.ralsadex.mhs.phone.emr.adapter;

class Placeholder {
}
