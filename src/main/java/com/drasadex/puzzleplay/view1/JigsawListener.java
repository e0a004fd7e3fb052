// Puzzle events of Stage2.
package com.drasadex.puzzleplay.view1;

/**
 * Stage_2Image reports a win, time out, moves and seconds left here.
 */
public interface JigsawListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepsChanged(int steps);
    void onTimeChanged(int seconds);
}
