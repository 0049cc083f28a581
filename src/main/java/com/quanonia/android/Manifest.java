/*
 * Generated holder of the app's custom permission names, kept as string constants in the nested
 * permission class.
 */
package com.quanonia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public final static String BIND="com.quanonia.android.permission.BIND";
        public final static String BROADCAST="com.quanonia.android.permission.BROADCAST";
        public final static String C2D_MESSAGE="com.quanonia.android.permission.C2D_MESSAGE";
    }
}
