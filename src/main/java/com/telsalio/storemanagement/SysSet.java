/*
 * Settings screen that loads the stored configuration from SysConfig, fills in the service and
 * update addresses, and opens dialogs for the append and overcharge flags and the negative-stock
 * control mode. onCreate builds the views first and only then loads data into them. Each dialog is
 * filled from the current SysConfig values and offers only a cancel button.
 */
package com.telsalio.storemanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class SysSet extends AppCompatActivity {
    private Button btnBack;
    private TextView txtIsAdd;
    private TextView txtOverCharge;
    private TextView txtContorlMode;
    private TextView editUpdateUrl;
    private TextView editUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_set);
        // InitView must run before InitData, because InitData writes into editUrl and
        // editUpdateUrl, which are only assigned at the end of InitView.
        InitView();
        InitData();
    }

    //初始化数据
    public void InitData(){
        // Loads the configuration into SysConfig's static fields before the two addresses below
        // are read from them.
        SysConfig.LoadConfig(this);
        editUrl.setText(SysConfig.WEBSERVICEADDRESS);
        editUpdateUrl.setText(SysConfig.UPDATEADDRESS);
    }
    //初始化 控件
    public void InitView(){
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtIsAdd = (TextView) findViewById(R.id.txtIsAdd);
        txtIsAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 makes the shared check dialog show the append flags for each order kind.
                ShowSetCheckDialog("设置是否允许追加",0);
            }
        });
        txtOverCharge = (TextView) findViewById(R.id.txtOverCharge);
        txtOverCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 makes the same dialog show the overcharge flags instead.
                ShowSetCheckDialog("设置是否允许超收",1);
            }
        });
        txtContorlMode = (TextView) findViewById(R.id.txtStockType);
        // ControlMode 0 shows the prompt label, and any other value shows the forced label,
        // matching which radio button ShowSetRadioDialog selects.
        txtContorlMode.setText(SysConfig.ControlMode == 0 ? "提示" : "强制");
        txtContorlMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowSetRadioDialog("设置负库存控制模式");
            }
        });
        editUpdateUrl = (TextView) findViewById(R.id.editUpdateAddr);
        editUrl = (TextView) findViewById(R.id.editServiceAddr);
    }
    //提示消息
    public void showMsg(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    //显示是否允许追加 超收 设置提示框
    public void ShowSetCheckDialog(String action,final int setType){
        // Wraps the activity in the mydialog style so the dialog is themed without changing the
        // activity's own theme.
        Context context = new ContextThemeWrapper(this, R.style.mydialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent because the dialog becomes the view's container through setView.
        View vSpinner = LayoutInflater.from(this).inflate(R.layout.setcheck, null);
        CheckBox checkBoxSH,checkBoxTH,checkBoxDB,checkBoxPD;
        checkBoxSH = (CheckBox) vSpinner.findViewById(R.id.checkboxSH);
        checkBoxTH = (CheckBox) vSpinner.findViewById(R.id.checkboxTH);
        checkBoxPD = (CheckBox) vSpinner.findViewById(R.id.checkboxPD);
        checkBoxDB = (CheckBox) vSpinner.findViewById(R.id.checkboxDB);
        // Only 0 selects the append flags; every other setType value falls through to the
        // overcharge flags.
        if (setType == 0) {//是否允许追加
            checkBoxSH.setChecked(SysConfig.IsInsertSH);
            checkBoxTH.setChecked(SysConfig.IsInsertTH);
            checkBoxPD.setChecked(SysConfig.IsInsertPD);
            checkBoxDB.setChecked(SysConfig.IsInsertDB);
        }else{
            checkBoxSH.setChecked(SysConfig.IsOverchargeSH);
            checkBoxTH.setChecked(SysConfig.IsOverchargeTH);
            checkBoxPD.setChecked(SysConfig.IsOverchargePD);
            checkBoxDB.setChecked(SysConfig.IsOverchargeDB);
        }
        builder.setTitle(action)
                .setView(vSpinner)
                .setNegativeButton("取消", null)
                .show();
    }

    //设置负库存控制
    public void ShowSetRadioDialog(String action){
        Context context = new ContextThemeWrapper(this, R.style.mydialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View vSpinner = LayoutInflater.from(this).inflate(R.layout.setradio, null);
        RadioButton ra1 = (RadioButton) vSpinner.findViewById(R.id.ra1);
        RadioButton ra2 = (RadioButton) vSpinner.findViewById(R.id.ra2);
        // Mirrors the label rule in InitView: mode 0 checks ra1, and any other mode checks ra2.
        if (SysConfig.ControlMode == 0) {
            ra1.setChecked(true);
        }else{
            ra2.setChecked(true);
        }
        builder.setTitle(action)
                .setView(vSpinner)
                .setNegativeButton("取消", null)
                .show();
    }
}
