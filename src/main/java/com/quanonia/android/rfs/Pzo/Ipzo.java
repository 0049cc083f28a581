package com.quanonia.android.rfs.Pzo;

/**
 * Xml node.
 * 
 * Marks classes that can be mapped to xml elements.
 */
public interface Ipzo {
}
