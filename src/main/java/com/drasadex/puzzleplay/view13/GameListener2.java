// Puzzle events of Stage127.
package com.drasadex.puzzleplay.view13;

/**
 * Stage_127Image calls these, forwarding step and second counts unchanged.
 */
public interface GameListener2 {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
