// Puzzle events of Stage97.
package com.drasadex.puzzleplay.view10;

/**
 * Stage_97Image reports a win, time out, moves and seconds left here.
 */
public interface GameListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
