// Puzzle events of Stage180.
package com.drasadex.puzzleplay.view18;

public interface ImageListener {
    void onSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
