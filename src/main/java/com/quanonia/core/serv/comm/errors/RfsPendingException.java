/*
 * Adds no members to Er and serves only as a distinct type.
 */
package com.quanonia.core.serv.comm.errors;

import com.quanonia.core.tools.Er;

public class RfsPendingException extends Er {
}
