// Stand-in for the map SDK's Overlay, which no registry serves: base of what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
