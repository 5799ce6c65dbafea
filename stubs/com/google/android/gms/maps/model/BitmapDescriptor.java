// Stand-in for Google Maps (model.BitmapDescriptor), for this app: the plain map view draws no icons.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
