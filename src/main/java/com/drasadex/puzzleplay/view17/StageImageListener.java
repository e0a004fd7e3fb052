// Puzzle events of Stage163.
package com.drasadex.puzzleplay.view17;

/**
 * Stage_163Image calls these, forwarding its step and second counts unchanged.
 */
public interface StageImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
