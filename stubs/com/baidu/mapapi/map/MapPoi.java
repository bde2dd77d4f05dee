// Stand-in for the map SDK's MapPoi, which no registry serves: a point of interest passed to onMapPoiClick.
package com.baidu.mapapi.map;

public class MapPoi {
}
