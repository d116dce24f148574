/*
 * Reads the app's manifest meta-data through PackageManager and exposes its channel entry, held on
 * one lazily created, process-wide instance. The first call to getMetaDataChannel builds a small
 * map via getMetaDataMap and caches it in a field. Later calls reuse that map.
 */
package com.bellalio.game.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class UtilMataData {
	
	private static UtilMataData utilMataData;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized UtilMataData getUtilMataData() {
		if (utilMataData == null) {
			utilMataData = new UtilMataData();
		}
		return utilMataData;
	}
	
	private Map<String, String> metaData;

	public String getMetaDataChannel(Context context) {
		if (metaData == null) {
			metaData = getMetaDataMap(context);
		}
		// The map is null when the lookup failed or the app has no meta-data bundle. The field
		// then stays null, so the next call repeats the lookup.
		if (metaData == null) {
			return null;
		}
		return metaData.get("CHANNEL");
	}
	
	private Map<String, String> getMetaDataMap(Context context) {

		Bundle bundle = null;
		metaData = new HashMap<String, String>();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
		if (null == bundle) {
			return null;
		} else {
			// The manifest key is copied under the shorter key "CHANNEL". toString turns non-text
			// manifest values, such as integers, into text.
			Object channelObject = bundle.get("6LOPENSDK_CHANNEL");
			if (channelObject != null) {
				metaData.put("CHANNEL", channelObject.toString());
			}
			return metaData;
		}
	}
}
