// Puzzle events of Stage116.
package com.drasadex.puzzleplay.view12;

/**
 * Stage_116Image calls these, passing StageImage's step and second counts unchanged.
 */
public interface ImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
