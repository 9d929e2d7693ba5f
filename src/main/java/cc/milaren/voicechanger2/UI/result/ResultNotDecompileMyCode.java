/*
 * Activity that shows where an effect was saved. It takes one file path from its intent, sets up a
 * white-titled toolbar whose navigation button just finishes, and splits the path into the file
 * name and the parent folder for two labels.
 */
package cc.milaren.voicechanger2.UI.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cc.milaren.voicechanger.R;

import java.io.File;

/**
 * Shown after an effect is saved: names the saved file and its folder.
 */
public class ResultNotDecompileMyCode extends AppCompatActivity {
    private static final String EXTRA_PATH = "path";

    public static Intent newIntent(Context context, String savedFilePath) {
        return new Intent(context, ResultNotDecompileMyCode.class).putExtra(EXTRA_PATH, savedFilePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        setTitle(R.string.saved_file_msg);
        toolBar.setTitleTextColor(Color.WHITE);
        toolBar.setNavigationOnClickListener(v -> finish());
        // The path extra must be present: newIntent is the one place that sets it, and new File
        // throws NullPointerException on a null path.
        File file = new File(getIntent().getStringExtra(EXTRA_PATH));
        ((TextView) findViewById(R.id.fileName)).setText(file.getName());
        ((TextView) findViewById(R.id.folder)).setText(file.getParent());
    }
}
