/*
 * Holds the MIPUSH_RECEIVE permission name as a constant under Manifest.permission.
 */
package com.torritix.coacher;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.torritix.coacher.permission.MIPUSH_RECEIVE";
    }
}
