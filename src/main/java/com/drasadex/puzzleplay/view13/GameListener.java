// Puzzle events of Stage122.
package com.drasadex.puzzleplay.view13;

/**
 * Stage_122Image reports a solved puzzle here as onStageCleared.
 */
public interface GameListener {
    void onStageCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
