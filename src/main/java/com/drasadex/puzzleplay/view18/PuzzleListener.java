// Puzzle events of Stage173.
package com.drasadex.puzzleplay.view18;

/**
 * Stage_173Image calls these, passing step and second counts unchanged.
 */
public interface PuzzleListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
