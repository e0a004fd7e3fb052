// Puzzle events of Stage83.
package com.drasadex.puzzleplay.view9;

/**
 * Receiver for Stage_83Image; its solved hook calls onPuzzleSolved.
 */
public interface JigsawListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
