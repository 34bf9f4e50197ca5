/*
 * Stand-in for Google Play services' exception for a services install that the user can repair.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
