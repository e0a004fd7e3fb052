// Puzzle events of Stage90.
package com.drasadex.puzzleplay.view9;

/**
 * Receiver for Stage_90Image, where the solved hook becomes onPuzzleCompleted.
 */
public interface StageImageListener {
    void onPuzzleCompleted();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
