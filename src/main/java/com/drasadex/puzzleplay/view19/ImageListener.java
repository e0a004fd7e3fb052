// Puzzle events of Stage181, Stage182, Stage183.
package com.drasadex.puzzleplay.view19;

public interface ImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
