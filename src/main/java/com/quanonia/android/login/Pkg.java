package com.quanonia.android.login;

/**
 * Plain holder with no constructor; fields stay null or 0 until assigned.
 */
public class Pkg
{
	public int        id;
	public String     stName;
	public String     stDescription;
	public String[]   rgurlImg;   // The urls of the images
}
