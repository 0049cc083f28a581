package com.quanonia.android.mobildeviceapi;

/**
 * Content of a report sent by Repsen; the subject is prefixed with a random id.
 */
public abstract class Rep {
	abstract public String stTechnicalDetails(); // Posted as body
	abstract public String stMessage(); // Used as mail subject
}
