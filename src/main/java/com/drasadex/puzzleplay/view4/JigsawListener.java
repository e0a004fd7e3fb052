// Puzzle events of Stage33.
package com.drasadex.puzzleplay.view4;

public interface JigsawListener {
    void onSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
