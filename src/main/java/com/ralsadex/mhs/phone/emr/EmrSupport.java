/*
 * An empty package-private class with no members.
 */
package com.ralsadex.mhs.phone.emr;

class EmrSupport {
}
