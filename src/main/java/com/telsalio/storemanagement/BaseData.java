/*
 * Activity that downloads base data: after a network check, the update button shows a progress
 * dialog and starts a worker thread that calls GetData on nine Basecls implementations, one after
 * another in a fixed order. Each result returns to the main thread as a Message whose obj text is
 * appended to arr, the list the ListView's adapter reads. A final message with what = 1 adds a
 * closing line and dismisses the dialog. arr holds a single ready line at start and is cleared
 * when an update begins.
 */
package com.telsalio.storemanagement;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.telsalio.bll.B_BarcodeInfo;
import com.telsalio.bll.B_BrandInfo;
import com.telsalio.bll.B_ColorInfo;
import com.telsalio.bll.B_CustomerInfo;
import com.telsalio.bll.B_GoodsInfo;
import com.telsalio.bll.B_SizeInfo;
import com.telsalio.bll.B_StockInfo;
import com.telsalio.bll.B_StoreInfo;
import com.telsalio.bll.B_StoreLocationInfo;
import com.telsalio.bll.Basecls;
import com.telsalio.publics.NetWork;

import java.util.ArrayList;

public class BaseData extends AppCompatActivity {

    /**
     * Logs the list size and redraws the list; it touches the adapter, so it has to run on the
     * main thread.
     */
    Runnable add = new Runnable() {
        @Override
        public void run() {
            System.out.println("当前个数" + arr.size());
            Adapter.notifyDataSetChanged();
        }
    };
    public Button butUpdate;
    public Button butBack;
    private ListView listUpdate;
    ArrayAdapter<String> Adapter;
    private ProgressDialog pd;

    /**
     * arg2 is the clicked position in arr, so the activity title becomes that row's text.
     */
    private AdapterView.OnItemClickListener lvLis = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            setTitle(String.valueOf(arr.get(arg2)));
        }
    };

    private final Handler HAND = new Handler();
    private final Boolean iRun = true;
    ArrayList<String> arr = new ArrayList<String>();

    /**
     * Each message adds the line it carries in obj and refreshes the list; what == 1 marks the
     * final step and is the only signal that closes the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with a null obj adds no line but still triggers the log and the redraw.
            if (msg.obj != null) {
                arr.add((String) msg.obj);
            }
            System.out.println("当前个数" + arr.size());
            Adapter.notifyDataSetChanged();
            // pd is assigned in the click handler before processThread starts the worker, so it is
            // set by the time this final message arrives.
            if (msg.what == 1) {
                pd.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_data);

        listUpdate = (ListView) findViewById(R.id.listUpdate);
        butUpdate = (Button) this.findViewById(R.id.btnUpdate);
        butUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network only a toast appears; no dialog is shown and no download starts.
                if (!NetWork.isNetworkAvailable(BaseData.this)) {
                    showMsg("当前网络不可用");
                } else {
                    butUpdate.setEnabled(false);
                    pd = ProgressDialog.show(BaseData.this, "数据更新", "正在更新数据，请稍后…");
                    processThread();
                    butUpdate.setEnabled(true);
                }
            }
        });
        butBack = (Button) this.findViewById(R.id.btnBack);
        butBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter keeps a reference to arr, so later changes to arr appear only after
        // notifyDataSetChanged is called.
        arr.add("准备下载");
        Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, arr);
        listUpdate.setAdapter(Adapter);
    }

    //弹出提示信息
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /*
       * 在另外一个线程里逐项下载基础资料，
       * 每完成一项发送一个消息，在handleMessage()方法中刷新列表，
       * 全部完成后关闭进度对话框
       * */
    private void processThread() {
        // Downloads run one after another on a worker thread; GetData blocks, and each result line
        // travels in its message's obj. arr backs the adapter, so it is changed only on the main
        // thread: here, and in the handler that adds each line.
        arr.clear();
        arr.add("正在下载");
        Adapter.notifyDataSetChanged();
        new Thread() {
            @Override
            public void run() {
                //开始从服务器下载
                //商品资料
                Basecls frm = new B_GoodsInfo();
                // GetData gets the activity as its context; the string it returns is shown
                // unchanged after the label.
                String rtnMsg = frm.GetData(BaseData.this);
                Message msg = new Message();
                // what = 0 marks an intermediate step, which adds a line and leaves the dialog
                // open.
                msg.what = 0;
                msg.obj = "商品信息更新结果：" + rtnMsg;
                handler.sendMessage(msg);
                //条码资料
                Basecls frm1 = new B_BarcodeInfo();
                rtnMsg = frm1.GetData(BaseData.this);
                Message msg1 = new Message();
                msg1.what = 0;
                msg1.obj = "条码资料更新结果：" + rtnMsg;
                handler.sendMessage(msg1);
                //颜色资料
                Basecls frm2 = new B_ColorInfo();
                rtnMsg = frm2.GetData(BaseData.this);
                Message msg2 = new Message();
                msg2.what = 0;
                msg2.obj = "颜色资料更新结果：" + rtnMsg;
                handler.sendMessage(msg2);
                //尺码资料
                Basecls frm3 = new B_SizeInfo();
                rtnMsg = frm3.GetData(BaseData.this);
                Message msg3 = new Message();
                msg3.what = 0;
                msg3.obj = "尺码资料更新结果：" + rtnMsg;
                handler.sendMessage(msg3);
                //仓库资料
                Basecls frm4 = new B_StoreInfo();
                rtnMsg = frm4.GetData(BaseData.this);
                Message msg4 = new Message();
                msg4.what = 0;
                msg4.obj = "仓库资料更新结果：" + rtnMsg;
                handler.sendMessage(msg4);
                //客户资料
                Basecls frm5 = new B_CustomerInfo();
                rtnMsg = frm5.GetData(BaseData.this);
                Message msg5 = new Message();
                msg5.what = 0;
                msg5.obj = "客户资料更新结果：" + rtnMsg;
                handler.sendMessage(msg5);
                //库位资料
                Basecls frm6 = new B_StoreLocationInfo();
                rtnMsg = frm6.GetData(BaseData.this);
                Message msg6 = new Message();
                msg6.what = 0;
                msg6.obj = "库位资料更新结果：" + rtnMsg;
                handler.sendMessage(msg6);
                //库存数据
                Basecls frm7 = new B_StockInfo();
                rtnMsg = frm7.GetData(BaseData.this);
                Message msg7 = new Message();
                msg7.what = 0;
                msg7.obj = "库存数据更新结果：" + rtnMsg;
                handler.sendMessage(msg7);
                //品牌数据
                Basecls frm8 = new B_BrandInfo();
                rtnMsg = frm8.GetData(BaseData.this);
                Message msg8 = new Message();
                msg8.what = 0;
                msg8.obj = "品牌数据更新结果：" + rtnMsg;
                handler.sendMessage(msg8);
                // The closing line rides on the what = 1 message, which dismisses the dialog, so
                // the refresh it triggers is the last one.
                Message msg9 = new Message();
                msg9.what = 1;
                msg9.obj = "基础资料更新完成";
                handler.sendMessage(msg9);
            }
        }.start();
    }

    /**
     * Replaces one line of arr and redraws the list; it expects two arguments: an index written as
     * text, then the new line.
     */
    class editItem extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... voids) {
            // voids[0] must parse as an int within arr's bounds; for example ("0", "x") replaces
            // the first line, while a non-numeric index throws NumberFormatException.
            arr.set(Integer.parseInt(voids[0]), voids[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            // onPostExecute runs on the main thread, so the redraw happens there, after the
            // background step.
            Adapter.notifyDataSetChanged();
        }
    }
}
