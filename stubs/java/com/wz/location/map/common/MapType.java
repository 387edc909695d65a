// Stand-in for the Wayz map SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wz.location.map.common.MapType, the map styles. Plain stand-in written from the app's calls.
package com.wz.location.map.common;

public enum MapType {
    DEFAULT, GRAY_WHITE, LIGHT_BLUE, DARK_BLUE
}
