/*
 * Mutable holder for one listed application: its title, image and store reference, plus a
 * visibility flag. Each string getter throws UninitializedPropertyAccessException while its field
 * is still null, so the matching setter must run before any read. Setters reject null through
 * Intrinsics.checkNotNullParameter.
 */
package com.belveren.kidsspellingmakinggame;

import kotlin.jvm.internal.Intrinsics;

public final class MoreApplicationInfo {
  public String moreApplicationTitle;
  public String moreApplicationImg;
  public String moreApplicationPlayStore;
  /**
   * Starts true, so a new entry counts as visible until setVisible(false) is called.
   */
  private boolean visible = true;

  public final String getMoreApplicationImg() {
    String value = moreApplicationImg;
    if (value != null) return value;
    // Throws at this point, so the next statement never runs.
    Intrinsics.throwUninitializedPropertyAccessException("moreApplicationImg");
    throw null;
  }

  public final boolean isVisible() {
    return visible;
  }

  public final String getMoreApplicationPlayStore() {
    String value = moreApplicationPlayStore;
    if (value != null) return value;
    Intrinsics.throwUninitializedPropertyAccessException("moreApplicationPlayStore");
    throw null;
  }

  public final String getMoreApplicationTitle() {
    String value = moreApplicationTitle;
    if (value != null) return value;
    Intrinsics.throwUninitializedPropertyAccessException("moreApplicationTitle");
    throw null;
  }

  public final void setMoreApplicationImg(String value) {
    // A null argument is rejected here, so the field keeps its previous value.
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    moreApplicationImg = value;
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final void setMoreApplicationPlayStore(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    moreApplicationPlayStore = value;
  }

  public final void setMoreApplicationTitle(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    moreApplicationTitle = value;
  }
}
