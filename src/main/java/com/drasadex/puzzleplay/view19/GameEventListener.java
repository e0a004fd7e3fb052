// Puzzle events of Stage187.
package com.drasadex.puzzleplay.view19;

/**
 * Receives the four events that Stage_187Image relays from its StageImage hooks.
 */
public interface GameEventListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
