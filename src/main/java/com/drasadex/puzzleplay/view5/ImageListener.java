// Puzzle events of Stage46, Stage47, Stage49, Stage50.
package com.drasadex.puzzleplay.view5;

public interface ImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
