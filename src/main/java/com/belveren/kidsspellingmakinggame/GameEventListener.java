/*
 * Callback contract that implementers receive as a game moves through its lifecycle.
 */
package com.belveren.kidsspellingmakinggame;

public interface GameEventListener {
  void onGameStart();

  void onGamePause();

  void onGameResume();

  void onGameFinish();
}
