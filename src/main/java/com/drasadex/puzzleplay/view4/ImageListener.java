// Puzzle events of Stage34, Stage36.
package com.drasadex.puzzleplay.view4;

public interface ImageListener {
    void onStageCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
