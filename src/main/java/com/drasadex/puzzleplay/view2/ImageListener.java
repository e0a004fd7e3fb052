// Puzzle events of Stage13, Stage15, Stage20.
package com.drasadex.puzzleplay.view2;

public interface ImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
