package com.quanonia.core.dal;

import com.quanonia.core.updates.DS_V18;

/**
 * The current database schema.
 */
public final class DS extends DS_V18 {
}
