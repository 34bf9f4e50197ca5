/*
 * Stand-in for Google Play services' exception for a phone without the services.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
