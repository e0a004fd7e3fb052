/*
 * Follows one fresh install through the app and prints what it finds, without asserting anything.
 * SplashScreen's started intent is handed to Main_Menu, any referral dialog's texts are printed,
 * and then each grid cell is labelled from the stored stage lists.
 */
package com.drasadex.puzzleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the README way (not part of the plain test run): the game-server stand-in comes
 * up (AppTestBase), SplashScreen is launched as a new install, and the app is followed to
 * Main_Menu and its stage grid, printing what each screen shows.
 *
 *   mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil("SplashScreen opens Main_Menu", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashScreen -> signed up as " + pref("U_ID") + " (referral code "
                + pref("REFERRAL_CODE") + "), opened " + next.getComponent().getClassName().replaceAll(".*\\.", "")
                + " with newac=" + next.getStringExtra("newac"));

        // Built from SplashScreen's intent, so Main_Menu sees the same newac extra.
        Main_Menu menu = Robolectric.buildActivity(Main_Menu.class, next).setup().get();
        // The referral dialog is recognised by its refer_code field.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.refer_code) != null) {
                System.out.println("Main_Menu -> referral dialog shown: " + texts(dialog.getWindow().getDecorView()));
            }
        }

        GridView grid = (GridView) menu.findViewById(R.id.grid);
        // The grid gets its adapter only after the stage status comes back.
        idleUntil("the stage grid", () -> grid.getAdapter() != null);
        System.out.println("Main_Menu -> balance stored (SIGNUP_AMOUNT): " + pref("SIGNUP_AMOUNT") + " coins");

        List<String> cleared = Arrays.asList(pref("STAGE_CLEAR").replaceAll("[\\[\\]\\s]", "").split(","));
        List<String> skipped = Arrays.asList(pref("STAGE_SKIP").replaceAll("[\\[\\]\\s]", "").split(","));
        ListAdapter adapter = grid.getAdapter();
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            String number = ((TextView) adapter.getView(i, null, grid).findViewById(R.id.stage_number)).getText().toString();
            // A stage on both lists counts as cleared.
            cells.add(number + (cleared.contains(number) ? " cleared" : skipped.contains(number) ? " skipped" : " open"));
        }
        System.out.println("Main_Menu -> " + cells.size() + " stages on the grid: " + String.join(", ", cells));
    }

    /** The texts (and hints) of a view tree, in order. */
    private static String texts(View view) {
        // A TextView gives its quoted text, or its hint in brackets when the text is empty, or ""
        // when it has neither. A group joins its children's non-empty parts with spaces, and any
        // other view gives "".
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            return t.getText().length() > 0 ? "\"" + t.getText() + "\"" : t.getHint() != null ? "[" + t.getHint() + "]" : "";
        }
        List<String> parts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String part = texts(group.getChildAt(i));
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return String.join(" ", parts);
    }
}
