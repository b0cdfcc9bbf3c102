// Stand-in for an app-hardening loader hook: install does nothing.
package com.secneo.sdk;

import android.content.Context;

public class Helper {
    public static void install(Context context) {
    }
}
