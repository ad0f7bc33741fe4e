/* Stand-in for the StartApp ad SDK, which no registry serves: it serves no ad. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd extends Ad {
	public StartAppAd(Context context) {
	}
}
