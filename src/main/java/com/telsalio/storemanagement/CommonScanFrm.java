/*
 * An Android screen that scans barcodes against one order, saves each scan as an order detail line
 * and lists the order's scan progress five rows at a time. Scans arrive from the scanner
 * broadcast, which is received between onResume and onPause, or from the scan button. Both go
 * through Scan, which may first ask for a piece count, and then RedirectScan, which looks up the
 * goods and saves a signed quantity through B_OrderDetail. InitData reloads page one, and
 * scrolling calls appendData for later pages. Uploading runs on a worker thread and reports back
 * through handler and currRes.
 */
package com.telsalio.storemanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telsalio.bll.B_BarcodeInfo;
import com.telsalio.bll.B_OrderDetail;
import com.telsalio.bll.B_OrderInfo;
import com.telsalio.model.M_OrderDetail;
import com.telsalio.model.M_ScanInfo;
import com.telsalio.publics.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonScanFrm extends AppCompatActivity implements AbsListView.OnScrollListener {

    /**
     * Action of the broadcast sent after a decode; onResume registers mScanReceiver for it and
     * onPause unregisters it.
     */
    private static final String SCAN_ACTION = "urovo.rcv.message";//扫描结束action

    private int orderType;//单据类型
    private String orderNo;//单据号码
    /**
     * Sound ids returned by soundpool.load; they are valid only for the pool that initScan created
     * most recently.
     */
    private int soundid;
    private int soundWarn;
    private String subNo;//箱码OR流水单号

    /**
     * Honoured only for orderType 5, since InitView forces it to false and subNo to empty for
     * every other type; it is passed on to B_OrderDetail.Save.
     */
    private boolean IsSub=false;//是否是箱码
    private SoundPool soundpool = null;//声音池
    private boolean isScaning = false;

    private String barcodeStr;//扫描条形码

    private TextView txtOrderNo;//单据号码
    private TextView txtOrderName;//箱码OR流水单号Title
    private TextView txtResult;//结果
    private TextView txtScanNumber;//扫描数量
    private EditText editBarcode;//扫描条形码
    private ImageButton btnScan;//扫描
    private Button btnUpLoad;//上传
    private Button btnConfirm;//确定
    private CheckBox checkBatch;//连发
    private CheckBox checkCancel;//取消扫描
    private LinearLayout loadLayout;//正在重新加载
    public String currRes;//上传结果
    private TextView loadInfo;
    private ListView listView;//明细ListView
    private ScanManager mScanManager;//扫描管理
    private Vibrator mVibrator;//手机震动管理
    private ProgressDialog pd; //进度条对话框

    /**
     * currentPage counts the pages loaded so far, and pageCount is derived from allRecorders in
     * InitData.
     */
    private int currentPage = 1;
    private int allRecorders = 0;
    private int pageCount = 1;
    /**
     * Quantity saved per scan; it stays 1 unless batch mode is on, and unchecking the batch box
     * resets it to 1.
     */
    private int ScanCount=1;//扫描数量
    private final static int lineSize = 5;//每页显示多少条记录

    /**
     * Index of the last visible row, counting the footer; onScrollStateChanged compares it with
     * the adapter count to tell when the footer is in view.
     */
    private int lastItem;

    /**
     * listScan holds the first page from the query; data is the row list bound to adapter, and
     * appendData adds to that same list.
     */
    ArrayList<M_ScanInfo> listScan;
    List<Map<String, String>> data;
    SimpleAdapter adapter;//Adapter

    /**
     * Handles the message processThread posts when the upload ends: it shows currRes and closes
     * pd, and it ignores msg.what.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showMsg("上传结果:" + currRes);
            pd.dismiss();
        }
    };

    //设置扫描启动键广播接收对象
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        // Copies the decoded bytes into barcodeStr and the barcode field, then runs the same save
        // path as the scan button. Unlike the button, a successful scan always reloads the list
        // here, and the field keeps its text only in batch mode.
        @Override
        public void onReceive(Context context, Intent intent) {
            isScaning = false;
            byte[] barcode = intent.getByteArrayExtra("barocode");
            int barocodelen = intent.getIntExtra("length", 0);
            // The barcode type is read only so that it can be logged.
            byte temp = intent.getByteExtra("barcodeType", (byte) 0);
            Log.i("debug", "----codetype--" + temp);
            // Only the first length bytes are decoded, using the platform default charset.
            barcodeStr = new String(barcode, 0, barocodelen);
            editBarcode.setText(barcodeStr);
            //扫描
            if(Scan())
            {
                if(!checkBatch.isChecked())
                {
                    editBarcode.setText("");
                }
                InitData();
            }
            else
            {
                // Not-found path: clears the field, shows the message, plays soundWarn and
                // vibrates for 100 ms.
                editBarcode.setText("");
                txtResult.setText("商品信息不存在！");
                soundpool.play(soundWarn, 1, 1, 0, 0, 1);//播放扫描颜播
                mVibrator.vibrate(100);
            }
        }
    };

    /**
     * In batch mode it opens a dialog prefilled with ScanCount and returns true at once. The save
     * runs later, in RedirectScan, when OK is pressed, so callers take the success branch before
     * anything is saved. Outside batch mode it returns RedirectScan's result directly.
     */
    private boolean Scan(){
        if(checkBatch.isChecked())
        {
            String scanCount= String.valueOf(ScanCount);
            final EditText  editSetNo= new EditText(this);
            editSetNo.setText(scanCount);
            new AlertDialog.Builder(this ).setTitle("录入件数" )
                    .setView(editSetNo)
                    .setMessage("请录入扫描件数")
                    .setPositiveButton("确定",new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialog, int which) {
                            // The parsed count stays in ScanCount, so it prefills the next dialog
                            // and applies to later scans; RedirectScan's return value is unused
                            // here, and its own result text and sounds report the outcome.
                            ScanCount= Convert.ToInt32(editSetNo.getText().toString());
                            System.out.println("ScanCount:"+ScanCount );
                            //设置扫描
                            RedirectScan();
                        }
                    })
                    .setNegativeButton("取消" , null)
                    .show();
        }
        else
        {
            return RedirectScan();
        }
        return true;
    }

    /**
     * Looks up the goods for the barcode text, sets order number, quantity and sub number, and
     * saves with per-type flags from SysConfig. It returns true whenever the goods are found, even
     * if Save reports an error. It returns false when no goods match or an exception is thrown,
     * and callers then show the not-found message.
     */
    private boolean RedirectScan(){
        try{
            System.out.println("RedirectScan:"+ScanCount);
            System.out.println("扫描之前:"+editBarcode.getText().toString());
            M_OrderDetail mOrderDetail= B_BarcodeInfo.GetGoodsInfo(this, editBarcode.getText().toString());
            if(mOrderDetail !=null)
            {
                boolean isInsert = false,isOverCharge = false;
                // Types 3 and 5 share one pair of flags; an orderType outside 1 to 5 leaves both
                // flags false.
                switch (orderType){
                    case 1:isInsert= SysConfig.IsInsertSH;isOverCharge=SysConfig.IsOverchargeSH;break;
                    case 5:
                    case 3:isInsert= SysConfig.IsInsertTH;isOverCharge=SysConfig.IsOverchargeTH;break;
                    case 4:isInsert= SysConfig.IsInsertPD;isOverCharge=SysConfig.IsOverchargePD;break;
                    case 2:isInsert= SysConfig.IsInsertDB;isOverCharge=SysConfig.IsOverchargeDB;break;
                }
                mOrderDetail.setDJBH(orderNo);
                // With the cancel box checked the quantity is negated, so ScanCount 3 is saved as
                // -3.
                mOrderDetail.setSL(ScanCount);
                mOrderDetail.DJBH_Sub=subNo;
                //取消扫描
                if(checkCancel.isChecked()){
                    mOrderDetail.setSL(-ScanCount);
                }
                String rtnMsg= B_OrderDetail.Save(this,mOrderDetail,orderType,isInsert,isOverCharge,SysConfig.ControlMode,IsSub);
                // An empty string from Save means success; any other text is the message shown to
                // the user.
                if(rtnMsg.equals("")){
                    txtResult.setText("保存成功！");
                    soundpool.play(soundid, 1, 1, 0, 0, 1);//播放扫描颜播
                    editBarcode.setText("");
                    //扫描件数
                    String scanInfo= B_OrderDetail.GetScanInfo(this,mOrderDetail);
                    System.out.println("scanInfo:"+scanInfo );
                    txtScanNumber.setText( scanInfo);
                }
                else{
                    txtResult.setText(rtnMsg);
                    soundpool.play(soundWarn, 1, 1, 0, 0, 1);//播放扫描颜播
                    mVibrator.vibrate(100);//震动
                }
                // In batch mode the list is refreshed here, because this runs from the dialog
                // after Scan has already returned to its caller.
                if(checkBatch.isChecked())
                {
                    InitData();
                }
                // The success sound plays for every item that is found, so after a failed Save it
                // follows the warning sound.
                soundpool.play(soundid, 1, 1, 0, 0, 1);//播放扫描颜播

                return true;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Runs on every onResume, so each resume opens the scanner again and builds a new SoundPool
     * with the sounds reloaded, after closing and releasing the previous ones. soundid and
     * soundWarn belong to the newest pool; onDestroy releases the last.
     */
    private void initScan(){
        // mScanManager and soundpool are created together, so a non-null scanner also means a pool
        // exists to release.
        if (mScanManager != null) {
            mScanManager.closeScanner();
            soundpool.release();
        }
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode( 0);
        // The pool has a single stream, so a new play stops any sound still playing.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);

        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
        soundWarn=soundpool.load(this, R.raw.warn,1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InitView must run before initScan and before onResume's InitData, because those rely on
        // the views and intent values it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_scan_frm);

        //初始化控件
        InitView();
        //声音初始化
        initScan();
    }

    /**
     * 初始化DataSources
     */
    public void InitData(){
        try{
            // The total is a fixed 1000, so pageCount is (1000 + 5 - 1) / 5 = 200, and loading in
            // practice stops when a short page removes the footer.
            allRecorders = 1000;
            currentPage = 1;
            pageCount = (allRecorders + lineSize - 1) / lineSize;
                //退单装箱
            if(orderType==5){
                // Type 5 queries as type 3 with the sub number; every other type queries by order
                // number alone.
                listScan= B_OrderDetail.GetDataArray(this,3,orderNo,true,subNo,1,lineSize);//单据类型传退单-3
            }
            else{
                listScan= B_OrderDetail.GetDataArray(this,orderType,orderNo,false,"",1,lineSize);
            }
            //执行查询的数据源单据类型:orderType
            data = new ArrayList<Map<String, String>>();
            for(M_ScanInfo scan:listScan)
            {
                Map<String, String> map = new HashMap<String, String>();
                // Each row fills three keys bound to the three TextViews of the item layout;
                // ScanNumber joins getSMSL and getZSL, and type 2 adds getKCSL as a third figure.
                map.put("SPMC", scan.getSPMC() + "(" + scan.getSPDM() + ")");
                if (orderType== 2) {
                    map.put("ScanNumber", scan.getSMSL() + "/" + scan.getZSL() + "/" + scan.getKCSL());
                }
                else {
                    map.put("ScanNumber", scan.getSMSL() + "/" + scan.getZSL());//扫描数量
                }
                map.put("GoodsInfo", scan.getGG1MC() + "(" + scan.getGG1DM() + ")-" + scan.getGG2MC() + "(" + scan.getGG2DM() + ")");
                data.add(map);

            }
            // Each call builds a new adapter, which also resets the list to page one.
            adapter = new SimpleAdapter(this,data,R.layout.orderdetailitem,
                    new String[] {"SPMC","GoodsInfo","ScanNumber"},
                    new int[] {R.id.txtGoodsName,R.id.txtSizeColor,R.id.txtScanNumber});

            listView.setAdapter(adapter);

            // A first page with fewer than lineSize rows means there is nothing more to load, so
            // the footer is removed; a full one puts it back if an earlier load removed it.
            if(adapter.getCount()==0|| adapter.getCount() < lineSize)
            {
                //不显示下载
                listView.removeFooterView(loadLayout);
            }
            else if(listView.getFooterViewsCount()==0)
            {
                // Checking the footer count first keeps loadLayout from being added twice.
                listView.addFooterView(loadLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //扫描数量
    public  void  ShowScanCountDialog(String title,String msg,int scanCount){
        // Same prompt as in Scan, but it only stores the entered count in ScanCount and saves
        // nothing.
        String sCount= String.valueOf(scanCount);
        final EditText  editSetNo= new EditText(this);
        editSetNo.setText(sCount);
        new AlertDialog.Builder(this ).setTitle(title)
                .setView(editSetNo)
                .setMessage(msg)
                .setPositiveButton("确定",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which) {
                        ScanCount= Convert.ToInt32(editSetNo.getText().toString());                    }
                })
                .setNegativeButton("取消" , null)
                .show();
    }

    /**
     * Reads OrderType (default 1), OrderNo, OrderNo_Sub and IsSub from the launching intent, then
     * binds the views and their listeners, sets the title by order type and adds the loading
     * footer.
     */
    public void InitView(){
        //单据类型
        orderType=getIntent().getIntExtra("OrderType",1);
        //初始化单据页面
        orderNo = getIntent().getStringExtra("OrderNo");
        subNo=getIntent().getStringExtra("OrderNo_Sub");
        // IsSub is true only when the extra is exactly 1.
        IsSub=getIntent().getIntExtra("IsSub",0)==1;//是否是箱码

        if(orderType!=5) {
            subNo="";
            //箱码
            IsSub=false;
        }
        //震动
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        //单据号码
        txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
        txtOrderNo.setText(orderNo);
        //结果
        txtResult= (TextView) findViewById(R.id.txtResult);
        //已扫数量
        txtScanNumber = (TextView) findViewById(R.id.txtScanNumber);
        txtScanNumber.setText("0/0");
        //扫描条形码
        editBarcode = (EditText) findViewById(R.id.editBarcode);
        //取消扫描
        checkCancel= (CheckBox) findViewById(R.id.checkCancel);
        //扫描列表
        listView = (ListView) findViewById(R.id.listOrder);

        txtOrderName = (TextView) findViewById(R.id.txtOrderName);
        //连发
        checkBatch = (CheckBox) findViewById(R.id.checkBatch);

        checkBatch.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Leaving batch mode sets the quantity back to 1, so later single scans save one
                // piece.
                if(!isChecked) {
                    //初始化
                    ScanCount=1;
                }
            }
        });
        btnScan= (ImageButton) findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("btnScan:"+editBarcode.getText().toString());
                // The list is reloaded here only outside batch mode; in batch mode RedirectScan
                // reloads it after the dialog.
                if(Scan())
                {
                    System.out.println("清空:"+editBarcode.getText().toString());
                    if(!checkBatch.isChecked())
                    {
                        editBarcode.setText("");
                        InitData();
                    }
                }
                else
                {
                    editBarcode.setText("");
                    txtResult.setText("商品信息不存在！");
                    soundpool.play(soundWarn, 1, 1, 0, 0, 1);//播放扫描颜播
                    mVibrator.vibrate(100);
                }
            }
        });
        //上传
        btnUpLoad = (Button)findViewById(R.id.btnUpLoad);
        btnUpLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 5 orders are refused here, and only a message is shown.
                if(orderType==5){
                    showMsg("退货单据不能直接上传！");
                }
                else{
                    // The upload runs on the thread started by processThread, and handler
                    // dismisses pd when it finishes.
                    btnUpLoad.setEnabled(false);
                    pd = ProgressDialog.show(CommonScanFrm.this, "数据上传", "正在更新数据，请稍后…");
                    processThread();
                    btnUpLoad.setEnabled(true);
                }
            }
        });
        //确定
        btnConfirm= (Button) findViewById(R.id.btnSubmit);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4 always asks for confirmation; other types ask only when
                // IsExistsDifference reports a difference.
                boolean isExistsDifference=B_OrderDetail.IsExistsDifference(CommonScanFrm.this,orderNo);
                if(orderType==4){
                    isExistsDifference=true;
                }
                if(isExistsDifference) {
                    new AlertDialog.Builder(CommonScanFrm.this).setTitle("确认对话框")
                            .setMessage("该单据明细存在差异，是否确定提交？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    showMsg(B_OrderInfo.Confirm(CommonScanFrm.this, true, orderNo,orderType));
                                }
                            }).show();
                }
                else {
                    showMsg(B_OrderInfo.Confirm(CommonScanFrm.this, true, orderNo,orderType));
                }
            }
        });
        //设置明细标题
        String title="";
        switch (orderType){
            case 1: title="收货单扫描";break;
            case 2: title="调拔单扫描";break;
            case 3: title="退货单扫描";break;
            case 4: title="盘点单扫描";break;
            case 5: title="退货单装箱扫描";
                //箱码
                if(IsSub) {
                    txtOrderName.setText("箱码");
                    //隐藏上传
                    btnUpLoad.setVisibility(View.INVISIBLE);
                    //显示单据号码后三位
                    txtOrderNo.setText(orderNo.substring(orderNo.length()-3,orderNo.length()));

                }break;
        }
        // The type's title is appended to the activity's current title.
        setTitle(getTitle()+"-"+title);
        //手动输入条形码
        editBarcode.addTextChangedListener(new JumpTextWatcher(editBarcode, btnScan));
       //显示下拉刷新数据的一个试图，即正在重新加载
        loadLayout = new LinearLayout(this);
        loadLayout.setGravity(Gravity.CENTER);
        loadInfo = new TextView(this);
        loadInfo.setText("下拉刷新数据");
        loadInfo.setGravity(Gravity.CENTER);
        loadLayout.addView(loadInfo,new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
        // The footer is added before onResume's InitData, which removes it again if the first page
        // is short.
        listView.addFooterView(loadLayout);
        listView.setOnScrollListener(this);
    }

    /**
     * Runs B_OrderInfo.UpLoad off the main thread, stores its text in currRes and then posts to
     * handler, which reads currRes on the main thread.
     */
    private void processThread() {
        new Thread() {
            public void run() {
                B_OrderInfo mOrderInfo=new B_OrderInfo();
                currRes = mOrderInfo.UpLoad(CommonScanFrm.this, orderType, orderNo);
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg); // 发送消息
            };
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the scanner and releases the last SoundPool created by initScan.
        if (mScanManager != null) {
            mScanManager.closeScanner();
            soundpool.release();
        }
    }

    @Override
    public void onPause() {

        // Stops any decode in progress and unregisters the receiver added in onResume, so scans
        // are handled only while this screen is in front.
        super.onPause();
        if (mScanManager != null) {
            mScanManager.stopDecode();
            isScaning = false;
        }
        unregisterReceiver(mScanReceiver);
    }

    @Override
    public void onResume() {
        // Reopens the scanner and sounds, rebuilds the list from page one, and only then registers
        // for scan broadcasts.
        super.onResume();
        initScan();
        InitData();
        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCAN_ACTION);
        registerReceiver(mScanReceiver, filter);
    }


    public void showMsg(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * For example, first visible 0 with 6 visible rows gives 5, which equals an adapter count of 5
     * when the sixth row shown is the footer.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount,
                         int totalCount) {
        //滚动到当前页
        lastItem = firstVisible + visibleCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scorllState) {
        System.out.println("开始滚动");
        // Loads the next page only when scrolling stops with the footer in view and fewer than
        // pageCount pages have been loaded.
        if (lastItem == adapter.getCount() && currentPage < pageCount
                && scorllState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // currentPage is advanced first because appendData requests that page.
            currentPage++;
            // Keeps the footer position in view while the new rows are added above it.
            listView.setSelection(lastItem);
            appendData();
        }
    }

    /**
     * Fetches page currentPage using the same query choice as InitData and adds its rows to data.
     * A page shorter than lineSize removes the footer, so lastItem can no longer reach the adapter
     * count and no further load is triggered.
     */
    private void appendData(){
        //退单装箱
        ArrayList<M_ScanInfo> additems;
        if(orderType==5){
            additems= B_OrderDetail.GetDataArray(this,3,orderNo,true,subNo,currentPage,lineSize);//单据类型传退单-3
        }
        else{
            additems= B_OrderDetail.GetDataArray(this,orderType,orderNo,false,"",currentPage,lineSize);
        }
        for(M_ScanInfo scan : additems){
            Map<String, String> map = new HashMap<String, String>();
            map.put("SPMC", scan.getSPMC() + "(" + scan.getSPDM() + ")");
            if (orderType== 2) {
                map.put("ScanNumber", scan.getSMSL() + "/" + scan.getZSL() + "/" + scan.getKCSL());
            }
            else {
                map.put("ScanNumber", scan.getSMSL() + "/" + scan.getZSL());//扫描数量
            }
            map.put("GoodsInfo", scan.getGG1MC() + "(" + scan.getGG1DM() + ")-" + scan.getGG2MC() + "(" + scan.getGG2DM() + ")");
            data.add(map);
        }
        if(additems.size()==0|| additems.size() < lineSize)
        {
            //不显示下载
            listView.removeFooterView(loadLayout);
        }
        // data is the list the adapter was built on, so this notification displays the appended
        // rows.
        adapter.notifyDataSetChanged();
    }

}
