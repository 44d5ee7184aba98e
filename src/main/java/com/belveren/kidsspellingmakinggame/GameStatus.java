/*
 * Enumerates the three states a game's status can take.
 */
package com.belveren.kidsspellingmakinggame;

public enum GameStatus {
  PENDINGStatus,
  RUNNINGStatus,
  FINISHEDStatus
}
