package quavatec.lock.screen.neonblue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import quavatec.lock.screen.neonblue.R;

/**
 * The settings hub: each entry opens one set-up screen, named by the entry's tag.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewGroup entries = findViewById(R.id.setting_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent().setClassName(this, getPackageName() + ".activity." + view.getTag()));
    }
}
