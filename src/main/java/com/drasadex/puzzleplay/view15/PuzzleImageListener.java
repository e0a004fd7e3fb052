// Puzzle events of Stage149.
package com.drasadex.puzzleplay.view15;

/**
 * Stage_149Image calls these, forwarding its step and second counts unchanged.
 */
public interface PuzzleImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
