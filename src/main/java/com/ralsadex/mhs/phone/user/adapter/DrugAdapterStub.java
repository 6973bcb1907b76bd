/*
 * Declares a package-private class that has no fields or methods.
 */
package com.ralsadex.mhs.phone.user.adapter;

class DrugAdapterStub {
}
