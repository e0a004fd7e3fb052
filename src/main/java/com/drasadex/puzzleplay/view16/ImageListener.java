// Puzzle events of Stage155.
package com.drasadex.puzzleplay.view16;

/**
 * Stage_155Image reports a solved puzzle here through onPuzzleCleared.
 */
public interface ImageListener {
    void onPuzzleCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
