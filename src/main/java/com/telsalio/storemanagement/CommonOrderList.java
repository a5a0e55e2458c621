/*
 * Shows the orders of one type as a filterable list, where the type comes from the launching
 * intent's OrderType extra and defaults to 1. The search fields hold the filter state; each change
 * to them, a return to the screen, or an order action rebuilds the query and swaps in a new
 * cursor. Tapping a row opens either the child-order list or the scan screen. A long press opens
 * order actions that run through B_OrderInfo. An upload runs on a worker thread and reports back
 * through a Handler on the UI thread.
 */
package com.telsalio.storemanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telsalio.bll.B_OrderInfo;
import com.telsalio.publics.SqlString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonOrderList extends AppCompatActivity {

    /**
     * Read once in onCreate; it picks the title, the menu entries, the list layout and the type
     * passed to every B_OrderInfo call.
     */
    private int orderType;
    public ListView list;
    /**
     * The cursor the adapter currently shows; InitData closes the old one before replacing it, and
     * the context menu reads rows from it by position.
     */
    Cursor cursor;

    private EditText editCondition;

    private String _orderNo = "";
    private String _beginDate = "";
    private String _endDate = "";
    /**
     * Filter state: -2 (the start value) limits the list to states 0 and 1, -1 applies no state
     * filter, and 0 or more matches that single state.
     */
    private int _orderState = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_order_list);
        orderType = getIntent().getIntExtra("OrderType",1);
        list = (ListView) findViewById(R.id.listOrder);
        registerForContextMenu(list);

        editCondition=(EditText)findViewById(R.id.editCondition);
        editCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is seeded with the current filters, so reopening it shows the last
                // search instead of blank fields.
                OrderSearchDialog dialog = new OrderSearchDialog(CommonOrderList.this, R.style.mydialog,
                        _orderNo,
                        _beginDate,
                        _endDate,
                        _orderState,
                        new OrderSearchDialog.DataBackListener() {
                            @Override
                            public void getData(String bDate, String eDate, int orderState,String orderNo){
                                System.out.println("geData:"+bDate+","+eDate+","+orderState+","+orderNo);
                                _orderNo = orderNo;
                                _beginDate = bDate;
                                _endDate = eDate;
                                _orderState = orderState;

                                // Builds a comma-joined summary of the non-empty fields followed
                                // by a state label, e.g. order number "A1" with state 0 gives
                                // "A1,未确认"; any state other than -1, 0 or 1 falls to the last
                                // label.
                                String showText="";
                                if(!TextUtils.isEmpty(_orderNo))
                                {
                                    showText += _orderNo + ",";
                                }
                                if(!TextUtils.isEmpty(_beginDate))
                                {
                                    showText += _beginDate + ",";
                                }
                                if(!TextUtils.isEmpty(_endDate))
                                {
                                    showText += _endDate + ",";
                                }

                                if(_orderState == -1)
                                {
                                    showText += "全部";
                                }
                                else if(_orderState == 0)
                                {
                                    showText += "未确认";
                                }
                                else if(_orderState == 1)
                                {
                                    showText += "已确认";
                                }
                                else
                                {
                                    showText += "已上传";
                                }
                                editCondition.setText(showText);

                                // Reloads at once so the list matches the summary just written.
                                InitData();
                            }
                        });
                dialog.show();
            }
        });

        InitForm();


        list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // txtId is bound to the _id column in InitData, so this reads the row's order
                // number.
                TextView txtId = (TextView) view.findViewById(R.id.txtId);
                int subOrderType = 5;
                // Return orders (type 3) keep their sub-orders under type 5. The same mapping is
                // passed on below, so the child list queries the matching type.
                if(B_OrderInfo.IsExistsSub(CommonOrderList.this,txtId.getText().toString(),
                        orderType == 3?subOrderType:orderType))
                {
                    //存在子单
                    Intent scanIntent = new Intent(CommonOrderList.this,
                            ChildOrderList.class);
                    scanIntent.putExtra("OrderNo", txtId.getText().toString());
                    scanIntent.putExtra("OrderType", orderType != 3?orderType:subOrderType);
                    startActivity(scanIntent);
                } else {
                    // Stock-count orders (type 4) cannot be scanned directly; they need sub-orders
                    // first.
                    if(orderType == 4) {
                        showMsg("未生成子单不能盘点");
                    }
                    else {
                        Intent scanIntent = new Intent(CommonOrderList.this,
                                CommonScanFrm.class);
                        scanIntent.putExtra("OrderNo", txtId.getText().toString());
                        scanIntent.putExtra("OrderType", orderType);
                        // IsSub 0 with an empty sub number tells the scan screen it is working on
                        // the parent order itself.
                        scanIntent.putExtra("IsSub", 0);
                        scanIntent.putExtra("OrderNo_Sub", "");
                        startActivity(scanIntent);
                    }
                }
            }
        });
    }

    public void InitForm()
    {
        // Re-reads the extra into a local variable, with the same default as the field.
        int orderType = getIntent().getIntExtra("OrderType",1);
        String title = "";
        switch (orderType)
        {
            case 1:
                title = "收货单";
                break;
            case 2:
                title = "调拔单";
                break;
            case 3:
                title = "退货单";
                break;
            case 4:
                title = "盘点单";
                break;
        }
        // A type outside 1 to 4 leaves the suffix empty, so the title just gains a trailing "-".
        this.setTitle(this.getTitle() + "-" + title);
    }

    public void InitData()
    {
        String where = "";

        // Each fragment starts with " and " so the fragments can be chained in any combination.
        if(!TextUtils.isEmpty(_orderNo))
        {
            where += " and oi.djbh like " + SqlString.GetQuoteString("%" + _orderNo + "%");
        }

        // Unparseable dates are skipped rather than applied; StrToDate runs twice here, once to
        // test and once to format.
        if(!TextUtils.isEmpty(_beginDate) && StrToDate(_beginDate) != null)
        {
            where += " and oi.rq>=" + SqlString.GetQuoteString(new SimpleDateFormat("yyyy-MM-dd").format(StrToDate(_beginDate)));
        }

        if(!TextUtils.isEmpty(_endDate) && StrToDate(_endDate) != null)
        {
            where += " and oi.rq<=" + SqlString.GetQuoteString(new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(StrToDate(_endDate)));
        }

        if(_orderState >= 0)
        {
            where += " and oi.OrderState=" + _orderState;
        }
        // Only the -2 start value adds this clause; -1 adds no state clause at all.
        if (_orderState ==-2)
        {
            where += " and oi.OrderState in(0,1) ";
        }

        where += " and oi.DJBH_Sub is null ";
        if(cursor != null)
        {
            // Closing the replaced cursor keeps each reload from leaking the previous one.
            cursor.close();
        }
        cursor = B_OrderInfo.GetData(this,orderType,where);
        System.out.println("当前orderType："+orderType);
        // Transfer orders (type 2) use a layout with an extra shop column; the _id column fills
        // both the hidden id view and the visible order number.
        if(orderType==2){
            SimpleCursorAdapter MyListAdapter = new SimpleCursorAdapter(this,R.layout.listitemdb,
                    cursor,
                    new String[] { "_id", "_id", "rq", "khmc", "OrderStateName", "ScanNumber","ShopInfo" },
                    new int[] { R.id.txtId, R.id.txtOrderNo, R.id.txtAddTime, R.id.txtCustomerName,R.id.txtOrderState,R.id.txtScanCount,R.id.txtShopName},
                    0);
            list.setAdapter(MyListAdapter);
        }else{
            SimpleCursorAdapter MyListAdapter = new SimpleCursorAdapter(this,R.layout.listitem,
                    cursor,
                    new String[] { "_id", "_id", "rq", "khmc", "OrderStateName", "ScanNumber" },
                    new int[] { R.id.txtId, R.id.txtOrderNo, R.id.txtAddTime, R.id.txtCustomerName,R.id.txtOrderState,R.id.txtScanCount},
                    0);
            list.setAdapter(MyListAdapter);
        }


    }

    /**
     * Returns null and prints the stack trace when the text does not parse as yyyy-MM-dd, so
     * callers must check for null.
     */
    public static Date StrToDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle( "订单操作");
        menu.add(1,1,1,"确认");
        menu.add(1,2,1,"反确认");
        // Entries 4 and 3 appear only for stock-count and return orders; the others are always
        // offered.
        if(orderType == 4)
            menu.add(1,4,1,"生成子单");
        if(orderType == 3)
            menu.add(1,3,1,"生成箱号");
        menu.add(1,6,1,"上传");
        menu.add(1,7,1,"删除");
        // Refresh has no case in onContextItemSelected; it reaches the shared InitData call after
        // the switch.
        menu.add(1,5,1,"刷新");

    }

    @Override
    public boolean onContextItemSelected( MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Moves the shared cursor to the long-pressed row; column 0 is read as that row's order
        // number.
        cursor.moveToPosition(menuInfo.position);
        String currentOrderNo = cursor.getString(0);
        switch(item.getItemId()) {
            case 1:
                showMsg(B_OrderInfo.Confirm(this,true,currentOrderNo,orderType));
                break;
            case 2:
                showMsg(B_OrderInfo.Confirm(this,false,currentOrderNo,orderType));
                break;
            case 3:
                showMsg(B_OrderInfo.CreatePackage(this,currentOrderNo,orderType));
                break;
            case 4:
                // Only opens the input dialog; the sub-order is created later, when the dialog is
                // confirmed.
                ShowCreateDialog("生成子单","输入区位号",currentOrderNo);
                break;
            case 6:
                // Stored in a field because the worker thread reads it after this method returns.
                orderNo = currentOrderNo;
                pd = ProgressDialog.show(this, "数据上传","正在上传数据，请稍后…");
                processThread();
                // Returns without reloading; the handler reloads after the upload finishes and the
                // progress dialog closes.
                return super.onContextItemSelected(item);
            case 7:
                showMsg(B_OrderInfo.Delete(this,currentOrderNo,orderType));
                break;
        }
        InitData();
        return super.onContextItemSelected(item);
    }

    public void ShowCreateDialog(String action, String msg ,String currentOrderNo) {
        // Final copies let the button listener capture the order number and the input field.
        final String OrderNo = currentOrderNo;
        final EditText editSetNo = new EditText(this);
        new AlertDialog.Builder(this).setTitle(action).setView(editSetNo).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
                showMsg(B_OrderInfo.CreateSubOrder(CommonOrderList.this, OrderNo,orderType,editSetNo.getText().toString()));
            }
        }).setNegativeButton("取消", null).show();
    }


    private ProgressDialog pd;
    /**
     * Written by the worker thread, then read by the handler after the message arrives.
     */
    public String currRes; //上传后结果
    private String orderNo;
    /**
     * Created on the UI thread, so handleMessage runs there and may touch the toast, the dialog
     * and the list.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showMsg("上传结果:"+currRes);
            // Dismisses the dialog that onContextItemSelected opened just before the thread
            // started.
            pd.dismiss();
            InitData();
        }
    };
    private void processThread() {//线程
        new Thread() {
            public void run() {

                B_OrderInfo orderInfo = new B_OrderInfo();
                // Runs off the UI thread, so the upload call does not block the screen.
                currRes = orderInfo.UpLoad(CommonOrderList.this,orderType,orderNo);
                Message msg = new Message();
                msg.what = 1;
                // Sending the message only after currRes is assigned makes the handler see the
                // finished result.
                handler.sendMessage(msg);
            };
        }.start();
    }

    public void showMsg(String msg){
        Toast.makeText(this, msg,
                Toast.LENGTH_SHORT).show();
    }

    public void showDialog(String orderNo) {
        OrderDetailDialog orderDetailDialog = new OrderDetailDialog(this,
                R.style.mydialog, orderType, orderNo);
        orderDetailDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, including the first display after onCreate
        // and the return from the child or scan screens, so changes made there appear in the list.
        InitData();
    }

}
