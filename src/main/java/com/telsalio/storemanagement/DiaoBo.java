/*
 * A screen that only shows the activity_diao_bo layout, with no state or listeners.
 */
package com.telsalio.storemanagement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DiaoBo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diao_bo);
    }
}
