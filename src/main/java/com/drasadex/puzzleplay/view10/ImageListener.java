// Puzzle events of Stage98.
package com.drasadex.puzzleplay.view10;

/**
 * Four callbacks; the first is named onPuzzleCleared rather than onPuzzleSolved.
 */
public interface ImageListener {
    void onPuzzleCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
