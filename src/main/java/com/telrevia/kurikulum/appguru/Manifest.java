/*
 * Holds one permission name as a static string constant.
 */
package com.telrevia.kurikulum.appguru;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.kurikulum.appguru.permission.C2D_MESSAGE";
    }
}
