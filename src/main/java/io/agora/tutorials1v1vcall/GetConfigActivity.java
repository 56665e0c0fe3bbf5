/*
 * Shows a screen with one button that fetches a configuration object over HTTP and writes the
 * outcome into a text view. A click shows a toast and calls request, which builds a Retrofit
 * client on Config.configBaseUrl with a Gson converter, creates the GetRequestInterface proxy and
 * enqueues its call. On Android, Retrofit delivers either onResponse or onFailure on the main
 * thread, so both can touch the text view directly.
 */
package io.agora.tutorials1v1vcall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.agora.tutorials1v1vcall.Interface.GetRequestInterface;
import io.agora.tutorials1v1vcall.Interface.Translation;
import io.agora.tutorials1v1vcall.utils.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetConfigActivity extends AppCompatActivity {
    private Button getconfigBtn;
    private TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_config);
        getconfigBtn = (Button) findViewById(R.id.getconfig);
        textView = (TextView) findViewById(R.id.textView);
        getconfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(GetConfigActivity.this, "getconfigBtn点击事件",Toast.LENGTH_LONG).show();
                request();
            }
        });
    }

    /**
     * A new Retrofit instance and call are built on every click, so repeated clicks each start
     * their own asynchronous request, and each response overwrites the text view in turn.
     */
    private void request() {
        //实例化retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.configBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // 返回一个Retrofit对象
                .build();
        GetRequestInterface request = retrofit.create(GetRequestInterface.class);
        Call<Translation> call = request.getCall();
        call.enqueue(new Callback<Translation>() {
            @Override
            public void onResponse(Call<Translation> call, Response<Translation> response) {
                Translation translation = response.body();
                // Retrofit leaves the body null for a non-2xx status or an empty 204/205 reply, so
                // the status code and message, such as "404 Not Found", are shown instead and
                // translation.show is never reached.
                if (translation == null) {
                    textView.setText(response.code() + " " + response.message());
                    return;
                }
                translation.show();
                Toast.makeText(GetConfigActivity.this, "getconfigBtn点击事件",Toast.LENGTH_LONG).show();
                textView.setText(translation.toString());
            }
            @Override
            public void onFailure(Call<Translation> call, Throwable t) {
                // Network errors and Gson conversion errors arrive here rather than in onResponse;
                // the exception's toString text replaces the view content.
                textView.setText(t.toString());
            }
        });
    }


}
