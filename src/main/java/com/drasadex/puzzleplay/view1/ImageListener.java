// Puzzle events of Stage8.
package com.drasadex.puzzleplay.view1;

/**
 * Stage_8Image reports a win, time out, moves and seconds left here.
 */
public interface ImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepsChanged(int steps);
    void onTimeChanged(int seconds);
}
