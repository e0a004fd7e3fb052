// Puzzle events of Stage61, Stage70.
package com.drasadex.puzzleplay.view7;

public interface ImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
