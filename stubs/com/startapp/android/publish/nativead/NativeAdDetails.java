/* Stand-in for the StartApp ad SDK, which no registry serves: it serves no ad. */
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {
	void sendImpression(Context context);

	Bitmap getImageBitmap();

	String getTitle();
}
