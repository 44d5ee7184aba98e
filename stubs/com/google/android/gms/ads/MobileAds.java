// Stand-in for the mobile ads SDK, which no registry serves and which is not rebuilt here: it only
// records that the app set ads up, so the app's code runs. See README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
  private MobileAds() {}

  /**
   * Only logs, where the real SDK call begins initializing ads.
   */
  public static void initialize(Context context) {
    Log.i("MobileAds", "stand-in initialized for " + context.getPackageName());
  }
}
