/*
 * Acts as a menu screen. onCreate binds six buttons from activity_nav and gives each a click
 * listener that shows a toast. Five of the listeners also start another activity with an explicit
 * intent, and the check-update button only shows its toast.
 */
package io.agora.tutorials1v1vcall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class NavActivity extends AppCompatActivity {
    private Button webviewBtn;
    private Button getconfigBtn;
    private Button liveBtn;
    private Button recordBtn;
    private Button checkupdateBtn;
    private Button JpushBtn;
    private Button stopRecord;
    private Button stopPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        webviewBtn = (Button) findViewById(R.id.webviewBtn);
        getconfigBtn = (Button) findViewById(R.id.getconfig);
        liveBtn = (Button) findViewById(R.id.live);
        recordBtn = (Button) findViewById(R.id.record);
        JpushBtn = (Button) findViewById(R.id.jpush);
        checkupdateBtn = (Button)findViewById(R.id.checkupdatenav) ;
        // Each intent names its target class and carries no extras, so every target activity
        // starts from its own defaults while this menu stays underneath it on the back stack.
        webviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(NavActivity.this, "getconfigBtn点击事件",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(NavActivity.this, IndexActivity.class);
                startActivity(intent);
            }
        });
        getconfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(NavActivity.this, "getconfigBtn点击事件",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(NavActivity.this, GetConfigActivity.class);
                startActivity(intent);
            }
        });
        liveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(NavActivity.this, "liveBtn点击事件",Toast.LENGTH_LONG).show();
                // VideoChatViewActivity is reached from the button bound to R.id.live, not from a
                // button with a video-related id.
                Intent intent = new Intent(NavActivity.this, VideoChatViewActivity.class);
                startActivity(intent);
            }
        });
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(NavActivity.this, "recordBtn点击事件",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(NavActivity.this, RecordActivity.class);
                startActivity(intent);
            }
        });
        JpushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(NavActivity.this, "recordBtn点击事件",Toast.LENGTH_LONG).show();
                 // The button bound to R.id.jpush opens JpushActivity, even though its toast text
                 // repeats the record button's label.
                 Intent intent = new Intent(NavActivity.this, JpushActivity.class);
                startActivity(intent);
            }
        });
        checkupdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener starts nothing, so pressing the check-update button leaves the
                // menu in place.
                Toast.makeText(NavActivity.this, "recordBtn点击事件",Toast.LENGTH_LONG).show();
            }
        });
    }

}
