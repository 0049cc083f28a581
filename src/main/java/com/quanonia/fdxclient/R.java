package com.quanonia.fdxclient;

/** Resource file placeholder */
public final class R {
}
