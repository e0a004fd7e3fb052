// Puzzle events of Stage179.
package com.drasadex.puzzleplay.view18;

/**
 * Reports a solved puzzle as onPuzzleCleared, plus game over and int counts.
 */
public interface JigsawListener3 {
    void onPuzzleCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
