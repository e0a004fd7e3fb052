/*
 * Feeds a grid with one cell per entry of STAGES, in array order. The constructor reads two
 * comma-separated lists of stage numbers from shared preferences once. getView takes each stage's
 * number from its class name, colours the cell by looking the number up in those lists, and makes
 * a tap start that stage. Progress saved later shows only after a new adapter is built.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.STAGES.*;

import java.util.Arrays;
import java.util.List;

/**
 * Grid of the stage screens the project holds, in order. Each cell shows the stage number and
 * opens its stage; cleared (STAGE_CLEAR) and skipped (STAGE_SKIP) stages have their own colours.
 */
public class StageGridAdapter extends BaseAdapter {

    /**
     * Order here is the grid order and the item position. Each class name must be "Stage" followed
     * by the number, because getView cuts that prefix off to get both the label and the lookup
     * key.
     */
    static final Class<?>[] STAGES = {
            Stage2.class, Stage8.class, Stage9.class, Stage11.class, Stage13.class, Stage15.class,
            Stage20.class, Stage21.class, Stage27.class, Stage28.class, Stage29.class, Stage30.class,
            Stage33.class, Stage34.class, Stage36.class, Stage37.class, Stage42.class, Stage46.class,
            Stage47.class, Stage48.class, Stage49.class, Stage50.class, Stage52.class, Stage55.class,
            Stage61.class, Stage70.class, Stage79.class, Stage81.class, Stage82.class, Stage83.class,
            Stage90.class, Stage95.class, Stage96.class, Stage97.class, Stage98.class, Stage100.class,
            Stage105.class, Stage108.class, Stage113.class, Stage116.class, Stage120.class, Stage121.class,
            Stage122.class, Stage124.class, Stage127.class, Stage131.class, Stage132.class, Stage135.class,
            Stage139.class, Stage145.class, Stage149.class, Stage151.class, Stage155.class, Stage158.class,
            Stage163.class, Stage164.class, Stage166.class, Stage170.class, Stage173.class, Stage174.class,
            Stage175.class, Stage176.class, Stage179.class, Stage180.class, Stage181.class, Stage182.class,
            Stage183.class, Stage186.class, Stage187.class, Stage193.class, Stage194.class
    };

    /**
     * Background for a stage found in neither saved list.
     */
    static final int COLOR_OPEN = Color.parseColor("#BBDEFB");
    static final int COLOR_CLEARED = Color.parseColor("#C8E6C9");
    static final int COLOR_SKIPPED = Color.parseColor("#FFE0B2");

    Context context;
    /**
     * Stage numbers as strings, in fixed-size lists over the split arrays, used only for
     * contains().
     */
    List<String> clearedStages, skippedStages;

    public StageGridAdapter(Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // Saved text such as "[2, 8, 9]" loses its brackets and whitespace to become "2,8,9",
        // which splits into "2", "8" and "9". With nothing saved, splitting "" gives one empty
        // entry, which matches no stage number.
        clearedStages = Arrays.asList(preferences.getString("play2earn.SHARED_PREFS.STAGE_CLEAR", "").replaceAll("[\\[\\]\\s]", "").split(","));
        skippedStages = Arrays.asList(preferences.getString("play2earn.SHARED_PREFS.STAGE_SKIP", "").replaceAll("[\\[\\]\\s]", "").split(","));
    }

    @Override
    public int getCount() {
        return STAGES.length;
    }

    @Override
    public Object getItem(int position) {
        return STAGES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated and a recycled cell is reused as it comes, so the
        // text, colour and listener below must be set on every call to overwrite the previous
        // stage's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stage_cell, parent, false);
        }
        final Class<?> stage = STAGES[position];
        // Stage100, for example, gives "100", and that string is both the label and the key for
        // the cleared and skipped lookups.
        String number = stage.getSimpleName().substring("Stage".length());

        TextView stageNumber = (TextView) convertView.findViewById(R.id.stage_number);
        stageNumber.setText(number);
        // A number in both lists shows as cleared, and the final else resets a colour a recycled
        // cell may still carry.
        if (clearedStages.contains(number)) {
            stageNumber.setBackgroundColor(COLOR_CLEARED);
        } else if (skippedStages.contains(number)) {
            stageNumber.setBackgroundColor(COLOR_SKIPPED);
        } else {
            stageNumber.setBackgroundColor(COLOR_OPEN);
        }

        // A new listener is made on each bind and captures this position's class, so a recycled
        // cell does not keep opening the stage it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, stage));
            }
        });
        return convertView;
    }
}
