/* Stand-in for the StartApp ad SDK, which no registry serves: it serves no ad. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
