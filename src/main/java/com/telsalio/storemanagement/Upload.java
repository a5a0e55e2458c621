/*
 * Uploads the order kinds the user ticks and shows each kind's result text beside its checkbox. A
 * click checks the network, counts the ticked boxes and shows a progress dialog. It then starts a
 * worker thread that calls B_OrderInfo.UpLoad for each ticked kind in the order 3, 4, 2, 1. After
 * each upload the worker stores the result in arr and posts a message to the main-thread handler.
 * The handler copies every stored result into its label and dismisses the dialog once SelectCount
 * reaches zero.
 */
package com.telsalio.storemanagement;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.telsalio.bll.B_OrderInfo;
import com.telsalio.publics.NetWork;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Upload extends AppCompatActivity {
    private CheckBox checkBoxPD;
    private CheckBox checkBoxDB;
    private CheckBox checkBoxSH;
    private CheckBox checkBoxTH;
    private TextView txtPD;
    private TextView txtDB;
    private TextView txtSH;
    private TextView txtTH;
    private Button btnUpload;
    /**
     * Number of ticked kinds still to upload; the click handler sets it and the worker thread
     * counts it down.
     */
    private int SelectCount=0;
    private final Handler HAND = new Handler();
    private final Boolean iRun = true;
    public int currentType;
    public String currRes;
    /**
     * Synchronized because the worker thread writes results while the main-thread handler reads
     * them; keys are the order type numbers as strings.
     */
    Map<String,String> arr = Collections.synchronizedMap(new HashMap<String,String>());
    private ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        checkBoxPD = (CheckBox) findViewById(R.id.checkboxPD);
        checkBoxDB = (CheckBox) findViewById(R.id.checkboxDB);
        checkBoxSH = (CheckBox) findViewById(R.id.checkboxSH);
        checkBoxTH = (CheckBox) findViewById(R.id.checkboxTH);
        txtPD = (TextView) findViewById(R.id.txtCountPD);
        txtDB = (TextView) findViewById(R.id.txtCountDB);
        txtSH = (TextView) findViewById(R.id.txtCountSH);
        txtTH = (TextView) findViewById(R.id.txtCountTH);
        btnUpload = (Button) findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetWork.isNetworkAvailable(Upload.this)){
                    showMsg("当前网络不可用");
                }else {
                    // Recounted on every click so that leftovers from an earlier run cannot affect
                    // when the dialog is dismissed.
                    SelectCount=0;
                    if(checkBoxTH.isChecked()){
                        SelectCount++;
                    }
                    if(checkBoxPD.isChecked()){
                        SelectCount++;
                    }
                    if(checkBoxSH.isChecked()){
                        SelectCount++;
                    }
                    if(checkBoxDB.isChecked()){
                        SelectCount++;
                    }
                    // With nothing ticked, no dialog is shown and no thread is started.
                    if(SelectCount==0){
                        showMsg("请选择一个要下载的单据");
                    }else{
                        btnUpload.setEnabled(false);
                        pd = ProgressDialog.show(Upload.this, "数据上传", "正在更新数据，请稍后…");
                        processThread();
                        // processThread returns as soon as the thread starts, so the button is
                        // enabled again while the uploads are still running.
                        btnUpload.setEnabled(true);
                    }
                }
            }
        });
    }
    //提示消息
    public void showMsg(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    //***********************--以下为处理上传功能--********************************
    private void processThread() {
        new Thread() {
            @Override
            public void run() {
                // Cleared at the start of each run so that the labels show only this run's
                // results.
                arr.clear();
                B_OrderInfo orderInfo = new B_OrderInfo();
                if (checkBoxTH.isChecked()) {
                    currentType=3;
                    currRes =  orderInfo.UpLoad(Upload.this,currentType,"");
                    SelectCount--;
                    arr.put(String.valueOf(currentType),currRes);
                    Message msg = new Message();
                    // what is 1 only for the last upload; for example, with two boxes ticked,
                    // SelectCount goes 2 to 1 (what 0) and then 1 to 0 (what 1).
                    msg.what = SelectCount == 0 ? 1 : 0;
                    handler.sendMessage(msg);
                }
                if(checkBoxPD.isChecked()){
                    currentType=4;
                    currRes = orderInfo.UpLoad(Upload.this,currentType,"");
                    SelectCount--;
                    arr.put(String.valueOf(currentType),currRes);
                    Message msg = new Message();
                    msg.what = SelectCount==0 ? 1 : 0;
                    handler.sendMessage(msg);
                }
                if(checkBoxDB.isChecked()){
                    currentType=2;
                    currRes = orderInfo.UpLoad(Upload.this,currentType,"");
                    SelectCount--;
                    arr.put(String.valueOf(currentType),currRes);
                    Message msg = new Message();
                    msg.what = SelectCount==0 ? 1 : 0;
                    handler.sendMessage(msg);
                }
                if(checkBoxSH.isChecked()){
                    currentType=1;
                    currRes = orderInfo.UpLoad(Upload.this,currentType,"");
                    SelectCount--;
                    arr.put(String.valueOf(currentType),currRes);
                    Message msg = new Message();
                    msg.what = SelectCount==0 ? 1 : 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("下载类型"+currentType);
            // Key "1" is receiving (SH), "2" is transfer (DB), "3" is return (TH) and "4" is
            // stocktaking (PD), matching the currentType values set by the worker.
            if(arr.containsKey("1")){
                txtSH.setText(arr.get("1"));
            }
            if(arr.containsKey("2")){
                txtDB.setText(arr.get("2"));
            }
            if(arr.containsKey("3")){
                txtTH.setText(arr.get("3"));
            }
            if(arr.containsKey("4")){
                txtPD.setText(arr.get("4"));
            }
            // Only the final message closes the progress dialog; earlier messages just refresh the
            // labels.
            if(msg.what==1) {
                pd.dismiss();
            }
        }
    };

}
