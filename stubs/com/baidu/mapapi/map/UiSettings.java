// Stand-in for the map SDK's UiSettings, which no registry serves: records the compass setting.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean compassEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}
}
