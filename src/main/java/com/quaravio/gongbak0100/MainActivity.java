/*
 * Entry activity: it records whether the device language is Korean, shows CustomDialog, and starts
 * NotifyActivity.
 */
package com.quaravio.gongbak0100;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * The flag is static so other classes can read it without this activity, and each onCreate
     * sets it again.
     */
    static boolean isKorean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isKorean = Locale.getDefault().getLanguage().equals("ko");

        new CustomDialog(this).show();
        startActivity(new Intent(this, NotifyActivity.class));
    }
}
