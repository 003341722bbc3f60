package com.alvevio.islots;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name formed from the application package, used for GCM messages.
         */
        public static final String C2D_MESSAGE="com.alvevio.islots.permission.C2D_MESSAGE";
    }
}
