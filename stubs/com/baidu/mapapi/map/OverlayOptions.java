// Stand-in for the map SDK's OverlayOptions, which no registry serves: builds the overlay BaiduMap adds.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay build();
}
