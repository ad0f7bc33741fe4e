/* Stand-in for the StartApp ad SDK, which no registry serves: it serves no ad. */
package com.startapp.android.publish;

public abstract class Ad {
}
