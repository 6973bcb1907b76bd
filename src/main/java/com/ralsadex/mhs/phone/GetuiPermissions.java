/*
 * Holds one permission name string as a constant in a nested class.
 */
package com.ralsadex.mhs.phone;

public final class GetuiPermissions {

    public static final class Permission {

        public static final String permissionName = "getui.permission.GetuiService.com.tcl.mhs.phone";
    }

}
