// Puzzle events of Stage96.
package com.drasadex.puzzleplay.view10;

/**
 * Stage_96Image reports a win, time out, move counts and remaining seconds here.
 */
public interface ImageEventListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepsChanged(int steps);
    void onTimeChanged(int seconds);
}
