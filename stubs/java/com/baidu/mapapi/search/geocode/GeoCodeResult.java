// Stand-in for the Baidu map SDK's GeoCodeResult: never produced, the stand-in only reverse-geocodes (the real SDK can't be had here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
