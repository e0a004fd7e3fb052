// Puzzle events of Stage100.
package com.drasadex.puzzleplay.view10;

/**
 * Stage_100Image reports a win, time out, moves and seconds left here.
 */
public interface PuzzleListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
