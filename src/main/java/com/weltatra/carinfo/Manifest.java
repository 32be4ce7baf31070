/*
 * Holds the JPUSH_MESSAGE permission name as a constant string.
 */
package com.weltatra.carinfo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.weltatra.carinfo.permission.JPUSH_MESSAGE";
    }
}
