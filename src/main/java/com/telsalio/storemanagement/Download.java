/*
 * Lets the user pick up to four order types, downloads each selected type on a background thread
 * and shows each result string in that type's label. A button press checks the network, counts the
 * ticked boxes into SelectCount, disables the button, shows a progress dialog and calls
 * processThread. The worker calls B_OrderInfo.GetData once per ticked type, puts each result into
 * the shared map arr and posts a message to handler after each call. The handler runs on the UI
 * thread, copies every stored result into its TextView, and closes the dialog once the count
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

public class Download extends AppCompatActivity {

    /**
     * Each checkbox selects one order type, and the TextView with the same suffix shows that
     * type's downloaded result.
     */
    private CheckBox checkBoxPD,checkBoxDB,checkBoxSH,checkBoxTH;
    private TextView txtPD,txtDB,txtSH,txtTH;
    private Button btnDownLoad;
    private ProgressDialog pd;
    /**
     * Set on the UI thread when the button is pressed and then counted down by the worker thread,
     * one step per finished download.
     */
    private int SelectCount=0;
    private final Handler HAND = new Handler();
    public String currRes;
    public int currentType;
    private final Boolean iRun=true;
    /**
     * Keyed by the type number as a string ("1" to "4") and holding GetData's result for that
     * type; it is synchronized because the worker writes to it while the handler reads it.
     */
    Map<String, String> arr=Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main thread and
     * may touch views that the worker must not.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            System.out.println("下载类型"+currentType);
            // Each message copies every result stored so far, not only the newest: "1" goes to SH,
            // "2" to DB, "3" to TH and "4" to PD.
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
            // what is 1 only for the last selected download; with PD and SH ticked the messages
            // carry 0 and then 1, so the dialog closes and the button comes back only after both
            // finish.
            if(msg.what==1) {
               pd.dismiss();
               btnDownLoad.setEnabled(true);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        checkBoxPD = (CheckBox)findViewById(R.id.checkboxPD);
        checkBoxDB = (CheckBox)findViewById(R.id.checkboxDB);
        checkBoxSH = (CheckBox)findViewById(R.id.checkboxSH);
        checkBoxTH = (CheckBox)findViewById(R.id.checkboxTH);

        txtPD= (TextView)findViewById(R.id.txtCountPD);
        txtDB= (TextView)findViewById(R.id.txtCountDB);
        txtSH= (TextView)findViewById(R.id.txtCountSH);
        txtTH= (TextView)findViewById(R.id.txtCountTH);

        btnDownLoad  = (Button) findViewById(R.id.btnDown);
        btnDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before anything else, so without a network no dialog is shown and the
                // button stays enabled.
                if(!NetWork.isNetworkAvailable(Download.this)){
                    showMsg("当前网络不可用");
                    return;
                }
                // Reset on every press so that the count matches only the boxes ticked now.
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
                if(SelectCount==0){
                    showMsg("请选择一个要下载的单据");
                    return;
                }
                // Disabled until the final message re-enables it, so a second press cannot start
                // another worker while one is running.
                btnDownLoad.setEnabled(false);
                pd  = ProgressDialog.show(Download.this, "数据更新", "正在更新数据，请稍后…");
                processThread();
            }
        });

    }

    public  void  showMsg(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    private void processThread()
    {
        new Thread()
        {
            public void run()
            {
                Message msg;
                // Cleared per run so the handler only copies this run's results; labels of
                // unticked types keep their earlier text.
                arr.clear();
                B_OrderInfo orderInfo=new B_OrderInfo();
                // Types are fetched in the order 3, 4, 2, 1, and each GetData call blocks this
                // worker thread before its message is posted.
                if(checkBoxTH.isChecked()){
                    currentType=3;
                    currRes=orderInfo.GetData(Download.this,currentType);
                    SelectCount--;
                    arr.put(String.valueOf(currentType),currRes);
                    msg = new Message();
                    msg.what = SelectCount==0?1:0;
                    handler.sendMessage(msg);
                }
                if(checkBoxPD.isChecked()){
                    currentType=4;
                    currRes=orderInfo.GetData(Download.this,currentType);
                    SelectCount--;
                    arr.put(String.valueOf(currentType),currRes);
                    msg = new Message();
                    msg.what = SelectCount==0?1:0;
                    handler.sendMessage(msg);
                }
                if(checkBoxDB.isChecked()){
                    currentType=2;
                    currRes=orderInfo.GetData(Download.this,currentType);
                    SelectCount--;
                    arr.put(String.valueOf(currentType),currRes);
                    msg = new Message();
                    msg.what = SelectCount==0?1:0;
                    handler.sendMessage(msg);
                }
                if(checkBoxSH.isChecked()){
                    currentType=1;
                    currRes=orderInfo.GetData(Download.this,currentType);
                    SelectCount--;
                    arr.put(String.valueOf(currentType),currRes);
                    msg = new Message();
                    msg.what = SelectCount==0?1:0;
                    handler.sendMessage(msg);
                }

            }
        }.start();
    }
}
