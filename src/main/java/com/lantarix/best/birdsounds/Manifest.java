/*
 * Defines the app's C2D_MESSAGE permission name as a string constant for cloud messaging.
 */
package com.lantarix.best.birdsounds;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.best.birdsounds.android.gcm.permission.C2D_MESSAGE";
    }
}
