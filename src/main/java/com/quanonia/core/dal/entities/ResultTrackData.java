/*
 * Holds one location fix: id, accuracy, provider name, time, longitude and latitude, all nullable
 * public fields.
 */
package com.quanonia.core.dal.entities;

import java.util.Date;

/**
 * ResultTrackData
 * 
 * 
 */
public class ResultTrackData implements EntityBase {

	public Integer id;
	public Integer accuracy;
	public String provider;
	public Date dtu;
	public Double longitude;
	public Double latitude;

}
