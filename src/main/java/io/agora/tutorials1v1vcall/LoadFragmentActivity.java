/*
 * Loads a web page into a bridge-capable web view and, when the floating button is pressed, places
 * a LiveSpacerFragment in a frame pushed toward the right edge of the screen. initlive reads the
 * screen width, sets the frame's left margin to 80% of it, and then replaces whatever fragment
 * occupies that frame.
 */
package io.agora.tutorials1v1vcall;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import io.agora.tutorials1v1vcall.live.LiveSpacerFragment;

public class LoadFragmentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fragment);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initlive();
            }
        });
        BridgeWebView webView=findViewById(R.id.webView);
        webView.loadUrl("https://www.hao123.com/");

    }
    private void initlive() {
        //获取屏幕宽度
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display d = wm.getDefaultDisplay();
        d.getMetrics(dm);
        int width = dm.widthPixels;
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.loadlivefragment);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // This cast holds only when the loadlivefragment frame's parent is itself a FrameLayout,
        // because a view's layout params take their type from the parent; any other parent makes
        // the cast throw ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
        //设置margin 为屏幕的4/5
        lp.setMargins((int) (width * 0.8), 0, 0, 0);
        frameLayout.setLayoutParams(lp);
        LiveSpacerFragment liveSpacerFragment = new LiveSpacerFragment();
        FragmentManager fm = this.getFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // Because replace is used rather than add, repeated clicks swap in a fresh fragment
        // instead of stacking copies. No back-stack entry is added, so Back does not undo the
        // change.
        transaction.replace(R.id.loadlivefragment, liveSpacerFragment);
// 事务提交
        transaction.commit();
        Toast.makeText(this, "initlive", Toast.LENGTH_SHORT).show();

    }
}
