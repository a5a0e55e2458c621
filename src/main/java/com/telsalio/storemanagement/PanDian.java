/*
 * Shows only its layout and appends a fixed suffix to the window title; no other behavior is set
 * up here.
 */
package com.telsalio.storemanagement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PanDian extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan_dian);
        this.setTitle(this.getTitle()+"-盘点单");
    }
}
