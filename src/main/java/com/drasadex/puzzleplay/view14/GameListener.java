// Puzzle events of Stage131.
package com.drasadex.puzzleplay.view14;

/**
 * Stage_131Image calls these, forwarding step and second counts unchanged.
 */
public interface GameListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
