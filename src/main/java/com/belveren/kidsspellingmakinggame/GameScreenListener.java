/*
 * Callback contract notified when a screen becomes visible or hidden.
 */
package com.belveren.kidsspellingmakinggame;

public interface GameScreenListener {
  void onScreenShow();

  void onScreenHide();
}
