/*
 * The authentication kinds a Cred can carry, each set by a factory method.
 */
package com.quanonia.core.serv.comm.entities;

public enum Kaut {
    me,
    fed,
    google
}
