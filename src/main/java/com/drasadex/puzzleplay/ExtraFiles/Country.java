/*
 * Shows a fixed list of country names in a plain list view. A tap starts Redeem_first with the
 * chosen name under the "con" extra and then ends this screen. The tapped position indexes
 * COUNTRIES directly, because the adapter is built from that same array.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the countries Currency prices; a tap returns to Redeem_first with the country as "con".
 */
public class Country extends Activity {

    static final String[] COUNTRIES = {
            "USA", "United Kingdom", "Italy", "Morocco", "France", "Germany",
            "Singapore", "Canada", "South Africa", "UAE", "Spain"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, COUNTRIES));
        setContentView(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Country.this, Redeem_first.class);
                intent.putExtra("con", COUNTRIES[position]);
                // CLEAR_TOP closes the activities above an existing Redeem_first in the task
                // instead of stacking a second copy on top, and finish() drops this list as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
