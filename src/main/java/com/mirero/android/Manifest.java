/*
 * Holds one permission name as a string constant.
 */
package com.mirero.android;

public final class Manifest {
    public static final class permission {
        public static final String android=
"getui.permission.GetuiService.com.wanda.android";
    }
}
