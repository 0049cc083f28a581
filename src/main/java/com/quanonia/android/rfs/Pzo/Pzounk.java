package com.quanonia.android.rfs.Pzo;

/**
 * The pzo deserialization unknown object placeholder. It is instantiated by 
 * the deserializer when an unknown xml element is detected.
 */
public class Pzounk implements Ipzo {
}
