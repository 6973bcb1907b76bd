/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.ralsadex.mhs.phone.healthcenter.view;

class Placeholder{

}
