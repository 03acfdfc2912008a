/*
 * Shows a portrait splash screen with the display kept on and creates two typefaces from assets.
 * It then stores the default band name and display name in preferences and, after 2000 ms, opens
 * DrawerBaseActivity and closes itself.
 */
package com.fennerex.bobmarley;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class SplashActivity extends AppCompatActivity {

    SharedPreferences prefs;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String fontPath = "font/oswaldregular.ttf";
        Typeface.createFromAsset(getAssets(), fontPath);

        fontPath = getResources().getString(R.string.light_font_name);
        Typeface.createFromAsset(getAssets(), fontPath);


        prefs = this.getSharedPreferences(
                "SelectedItemsPref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = this
                .getSharedPreferences("SelectedItemsPref",
                        Context.MODE_PRIVATE).edit();

        // Written on every launch, so "bandname" always holds the value the other screens use to
        // build their server paths.
        editor.putString("bandname", "bobmarley");
        editor.putString("bandDisplayName", getResources().getString(R.string.app_name));
        editor.apply();

        // Kept in a field so that onBackPressed can cancel the pending start.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                startActivity(new Intent(SplashActivity.this,
                        DrawerBaseActivity.class));


                // close this activity
                finish();
            }
        }, 2000);

    }


    /**
     * Back closes the splash screen directly, and the main screen is then not opened.
     */
    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        finish();
    }
}
