// Puzzle events of Stage21, Stage30.
package com.drasadex.puzzleplay.view3;

public interface ImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
