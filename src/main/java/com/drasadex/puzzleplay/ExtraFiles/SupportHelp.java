/*
 * Has no layout of its own: onCreate builds a mailto send intent whose subject carries the saved
 * user id, hands it to the system and finishes at once. If no app can take the intent, the
 * exception is only printed and the screen still closes.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the mail app addressed to support, with the user id in the subject, and finishes.
 */
public class SupportHelp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE)
                .getString("play2earn.SHARED_PREFS.U_ID", "");

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@website.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "PuzzlePlay support: " + userId);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }
}
