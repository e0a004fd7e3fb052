// Puzzle events of Stage139.
package com.drasadex.puzzleplay.view14;

/**
 * Stage_139Image calls these, passing step and second counts through unchanged.
 */
public interface PuzzleImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
