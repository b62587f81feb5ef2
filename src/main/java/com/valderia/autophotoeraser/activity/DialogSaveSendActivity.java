/*
 * Shows the strings from the "save_items" extra as a plain list in a dialog-styled activity.
 * Tapping an item stores its index in the static selectedPosition, sets RESULT_OK with no data
 * intent, and closes. Callers read the choice from that field, not from the result.
 */
package com.valderia.autophotoeraser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valderia.autophotoeraser.R;

import java.util.List;

public class DialogSaveSendActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * It is -1 until an item is tapped and is not reset here, so it keeps the last choice across
     * launches.
     */
    public static int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dialog_save_send);
        ListView listItems = findViewById(R.id.save_list);
        listItems.setOnItemClickListener(this);
        List<String> strings = getIntent().getStringArrayListExtra("save_items");
        listItems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strings));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(Activity.RESULT_OK);
        selectedPosition = position;
        finish();
    }
}
