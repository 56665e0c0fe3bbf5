/*
 * Shares a fixed text through WXShare when its button is pressed. The helper is created in
 * onCreate with a response listener whose success, cancel and fail callbacks are empty. It is
 * registered in onStart and unregistered in onDestroy, before the superclass call.
 */
package io.agora.tutorials1v1vcall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import io.agora.tutorials1v1vcall.wxapi.OnResponseListener;
import io.agora.tutorials1v1vcall.wxapi.WXShare;

public class WXShareActivity extends AppCompatActivity {
    WXShare wxShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_wxshare);

         wxShare=new WXShare(this);
         wxShare.setListener(new OnResponseListener() {
             @Override
             public void onSuccess() {

             }

             @Override
             public void onCancel() {

             }

             @Override
             public void onFail(String reason) {

             }
         });
        Button wxshareButton=(Button) findViewById(R.id.wxshare_button);
         wxshareButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                // The text to share is a fixed literal, and the outcome is reported only to the
                // listener set above.
                wxShare.share("这是要分享的文字");


             }
         });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // register runs each time the activity comes back to the foreground, while unregister runs
        // only once, when the activity is destroyed.
        wxShare.register();
    }

    @Override
    protected void onDestroy() {
        wxShare.unregister();
        super.onDestroy();
    }
}
