// Puzzle events of Stage170.
package com.drasadex.puzzleplay.view17;

/**
 * Stage_170Image calls these, passing step and second counts unchanged.
 */
public interface JigsawListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
