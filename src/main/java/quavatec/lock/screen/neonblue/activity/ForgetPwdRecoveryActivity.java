/*
 * Saves the text typed into the recovery field under prf_set_forget_password, then moves on to
 * SettingActivity.
 */
package quavatec.lock.screen.neonblue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class ForgetPwdRecoveryActivity extends AppCompatActivity {


    EditText edt_password;
    Button btnRecover;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_recovery);

        edt_password =  findViewById(R.id.edt_password);
        btnRecover =  findViewById(R.id.btn_recover);


        btnRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is stored as typed, even when empty. finish() then removes this
                // screen, so pressing Back from settings does not return here.
                PrefsHelper.putString(getApplicationContext(), "prf_set_forget_password", edt_password.getText().toString());
                Intent settingsIntent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(settingsIntent);
                finish();
            }
        });
    }
}
