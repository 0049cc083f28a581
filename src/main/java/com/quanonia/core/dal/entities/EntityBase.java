package com.quanonia.core.dal.entities;

/**
 * Should be implemented by any model object that is related to a persisted entity object
 *
 */
public interface EntityBase {
}
