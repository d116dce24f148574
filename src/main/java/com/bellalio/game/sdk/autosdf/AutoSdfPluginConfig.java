/*
 * Holds the two class names that AutoSdkPlugin reads from its asset config file, one for the
 * platform SDK implementation and one for the platform application implementation, which it later
 * loads by reflection.
 */
package com.bellalio.game.sdk.autosdf;

public class AutoSdfPluginConfig {

	private String pluginImplName;
	private String pluginApplicationImplName;
	
	public String getPluginImplName() {
		return pluginImplName;
	}
	public void setPluginImplName(String pluginImplName) {
		this.pluginImplName = pluginImplName;
	}
	public String getPluginApplicationImplName() {
		return pluginApplicationImplName;
	}
	public void setPluginApplicationImplName(String pluginApplicationImplName) {
		this.pluginApplicationImplName = pluginApplicationImplName;
	}
	
	@Override
	public String toString() {
		return "AutoSdfPluginConfig{" +
				"pluginImplName='" + pluginImplName + '\'' +
				", pluginApplicationImplName='" + pluginApplicationImplName + '\'' +
				'}';
	}
}
