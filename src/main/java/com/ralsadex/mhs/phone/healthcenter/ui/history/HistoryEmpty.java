/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.history;

class HistoryEmpty
{
}
