// Puzzle events of Stage55.
package com.drasadex.puzzleplay.view6;

/**
 * Receiver for Stage_55Image; its solved hook calls onPuzzleSolved.
 */
public interface JigsawListener2 {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
