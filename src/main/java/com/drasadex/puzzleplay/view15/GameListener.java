// Puzzle events of Stage145.
package com.drasadex.puzzleplay.view15;

public interface GameListener {
    void onSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
