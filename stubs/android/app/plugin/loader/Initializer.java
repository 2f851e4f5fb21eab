package app.plugin.loader;

import android.content.Context;

/**
 * Stand-in for the plug-in loader SDK, which no registry serves: it loads no plug-ins.
 */
public class Initializer {

	public static void initialize(Context context) {
	}
}
