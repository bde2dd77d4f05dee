// Stand-in for the map SDK's MapStatusUpdate, which no registry serves: carries the status to set.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
