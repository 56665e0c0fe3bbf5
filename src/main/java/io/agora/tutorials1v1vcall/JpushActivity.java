package io.agora.tutorials1v1vcall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts JPush for the app and shows the registration id that JPush gives it.
 */
public class JpushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush);
        JPushInterface.init(getApplicationContext());
        TextView registrationId = (TextView) findViewById(R.id.registrationId);
        registrationId.setText(JPushInterface.getRegistrationID(getApplicationContext()));
    }
}
