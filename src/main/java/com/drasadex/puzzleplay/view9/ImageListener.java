// Puzzle events of Stage81.
package com.drasadex.puzzleplay.view9;

public interface ImageListener {
    void onGameCleared();
    void showGameOver();
    void setStep(int steps);
    void setTime(int seconds);
}
