/*
 * Wires the eight image views of the layout to eight store links and gives the close view a tap
 * that ends the screen. The two arrays are matched by index and read once in onCreate.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.drasadex.puzzleplay.R;

/**
 * Other apps: the advertoftwo layout, each picture opening its store page as in Main_Menu's
 * dialog; the close button finishes.
 */
public class All_App_Listing extends Activity {

    /**
     * The loop walks this array and reads AD_URLS at the same position, so AD_URLS must hold at
     * least as many entries in the same order, or a tap opens the wrong page.
     */
    static final int[] AD_IDS = {
            R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4, R.id.ad5, R.id.ad6, R.id.ad7, R.id.ad8
    };
    static final String[] AD_URLS = {
            "https://play.google.com/store/apps/details?id=com.drasadex.puzzleplay",
            "https://play.google.com/store/apps/details?id=com.drasadex.play2win",
            "https://play.google.com/store/apps/details?id=com.drasadex.play2shop",
            "https://play.google.com/store/apps/details?id=com.drasadex.quizzy",
            "https://play.google.com/store/apps/details?id=com.drasadex.swappy",
            "https://play.google.com/store/apps/details?id=com.drasadex.guesssnap",
            "https://play.google.com/store/apps/details?id=com.drasadex.guessflag",
            "https://play.google.com/store/apps/details?id=com.drasadex.reveallogo"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertoftwo);

        for (int i = 0; i < AD_IDS.length; i++) {
            // Copied into a final local so each anonymous listener keeps the link of its own
            // iteration instead of the loop counter.
            final String url = AD_URLS[i];
            findViewById(AD_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the parsed link lets the system pick the app that shows it,
                    // and this screen stays underneath.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }

        findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
