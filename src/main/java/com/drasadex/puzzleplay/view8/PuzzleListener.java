// Puzzle events of Stage79.
package com.drasadex.puzzleplay.view8;

/**
 * Receiver for Stage_79Image, which reports a solved puzzle as onStageCleared.
 */
public interface PuzzleListener {
    void onStageCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
