// Stand-in for Google Maps' Circle: the handle addCircle returns; the app uses none of its members (Google Play services can't be had here).
package com.google.android.gms.maps.model;

public final class Circle {
}
