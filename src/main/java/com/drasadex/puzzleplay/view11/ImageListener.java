// Puzzle events of Stage105, Stage108.
package com.drasadex.puzzleplay.view11;

public interface ImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
