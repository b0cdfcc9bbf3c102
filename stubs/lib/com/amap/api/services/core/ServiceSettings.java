// Stand-in for the AMap search SDK's privacy switches: records the consent it is given.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    public static boolean privacyShown, privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {
        privacyShown = contains && show;
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
        privacyAgreed = agree;
    }
}
