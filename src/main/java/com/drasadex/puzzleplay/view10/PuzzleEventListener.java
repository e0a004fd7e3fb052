// Puzzle events of Stage95.
package com.drasadex.puzzleplay.view10;

/**
 * Stage_95Image reports a win, time out, move counts and remaining seconds here.
 */
public interface PuzzleEventListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
