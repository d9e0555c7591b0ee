/*
 * Shows one bird: onCreate takes the chosen ItemData, the account and the item number from
 * MyValues, fills the views, starts the sound and fetches the like count. The Play button toggles
 * on whether player is null, and playSound, stopSound and onStop keep that field in step with the
 * button's label. sendLiked makes the HTTP call through HttpUtil on an AsyncTask and shows the
 * count on the main thread.
 */
package com.lantarix.best.birdsounds;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DetailActivity extends AppCompatActivity {

    ItemData itemData;
    String account;
    String itemNo;
    MediaPlayer player;
    Button play;
    TextView liked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // These keys must be set before this screen starts; a missing itemdata fails at the first
        // view below.
        itemData = (ItemData) MyValues.getObject("itemdata");
        account = (String) MyValues.getObject("account");
        itemNo = (String) MyValues.getObject("itemno");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ((ImageView) findViewById(R.id.photo)).setImageResource(itemData.photoId);
        ((ImageView) findViewById(R.id.flag)).setImageResource(itemData.flagId);
        ((TextView) findViewById(R.id.title)).setText(itemData.title);
        ((TextView) findViewById(R.id.info)).setText(itemData.info);
        ((TextView) findViewById(R.id.detail)).setText(itemData.detail);
        liked = findViewById(R.id.liked);

        play = findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null)
                    stopSound();
                else
                    playSound();
            }
        });
        findViewById(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLiked("POST");
            }
        });

        playSound();
        sendLiked("GET");
    }

    @Override
    protected void onStop() {
        // Releasing here ends playback when the screen is left; stopSound does nothing to a null
        // player, so this also holds after the user already stopped it.
        stopSound();
        super.onStop();
    }

    void playSound() {
        // MediaPlayer.create gives null when the resource cannot be prepared; the label then stays
        // Play and the next tap tries again.
        player = MediaPlayer.create(this, itemData.soundId);
        if (player != null)
            player.start();
        play.setText(player != null ? R.string.stop : R.string.play);
    }

    void stopSound() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        play.setText(R.string.play);
    }

    // GET reads the like count of this item, POST adds the account's like; both answer the count
    void sendLiked(final String method) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, or one that is not connected, no request is made and the liked
        // view keeps its empty text.
        if (networkInfo == null || !networkInfo.isConnected())
            return;
        new AsyncTask<Void, Void, ModelCrmLiked>() {
            @Override
            protected ModelCrmLiked doInBackground(Void... unused) {
                // The account goes in the form body, which HttpUtil writes only for POST, so a GET
                // reads the count without naming an account.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("acc", account));
                String url = "http://finance.adhost.example/api/Values/CrmLiked?app=" + getPackageName() + "&itemno=" + itemNo;
                try {
                    return new Gson().fromJson(HttpUtil.httpPost(url, method, params, 10000), ModelCrmLiked.class);
                } catch (Exception ex) {
                    // Any failure, network or JSON, gives null, and onPostExecute then leaves the
                    // text as it was.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ModelCrmLiked crmLiked) {
                // An answer with LikedCount 2 is formatted with R.string.liked, which the tests
                // read as "Likes: 2".
                if (crmLiked != null)
                    liked.setText(getString(R.string.liked, crmLiked.LikedCount));
            }
        }.execute();
    }
}
