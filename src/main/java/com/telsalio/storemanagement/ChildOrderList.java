/*
 * Activity listing the sub-orders of one parent order, whose number and type arrive in the intent
 * as OrderNo and OrderType. Each onResume calls InitData, which queries B_OrderInfo for rows whose
 * djbh_sub equals the parent number and binds the resulting cursor to the list. Type 4 uses
 * GetData with the listitempd layout; every other type uses GetDataPackage with listitem. Tapping
 * a row opens CommonScanFrm with that row's id as OrderNo, the parent number as OrderNo_Sub and
 * IsSub set to 1.
 */
package com.telsalio.storemanagement;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.telsalio.bll.B_OrderInfo;
import com.telsalio.publics.SqlString;

public class ChildOrderList extends AppCompatActivity {
    private String orderNo;
    private int orderType;
    public ListView list;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_order_list);

        //得到参数
        orderType = getIntent().getIntExtra("OrderType", 1);
        orderNo = getIntent().getStringExtra("OrderNo");

        //显示单据类型
        String titleName = "";
        switch (orderType) {
            case 4:
                titleName = "盘点子单";
                break;
            case 5:
                titleName = "退货箱号";
                break;
        }
        setTitle(getTitle() + "-" + titleName);

        list = (ListView) findViewById(R.id.listOrder);
        //同时为listView里每个项目添加一个点击事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // txtId shows the row's _id column, bound in InitData, and that value becomes the
                // next screen's OrderNo.
                TextView txtId = (TextView) arg1.findViewById(R.id.txtId);

                Intent intent = new Intent();
                intent.setClass(ChildOrderList.this, CommonScanFrm.class);

                //用intent携带参数传给扫描界面
                intent.putExtra("OrderNo", txtId.getText().toString());
                intent.putExtra("OrderType", orderType);
                intent.putExtra("IsSub", 1);
                intent.putExtra("OrderNo_Sub", orderNo);
                startActivity(intent);
            }
        });
    }

    public void InitData() {
        //检索条件
        String strWhere = "";
        // A null or empty orderNo adds no condition, so every row of the type is listed;
        // otherwise, for an order number of PD1, the clause is " and oi.djbh_sub= " followed by
        // PD1 as quoted by GetQuoteString.
        if (!TextUtils.isEmpty(orderNo))
            strWhere += " and oi.djbh_sub= " + SqlString.GetQuoteString(orderNo);
        // Each call runs a new query, so the cursor from the previous resume is closed before it
        // is replaced.
        if (cursor != null)
            cursor.close();

        if (orderType == 4) {
            cursor = B_OrderInfo.GetData(this, orderType, strWhere);

            //设置适配器
            SimpleCursorAdapter listItemAdapter = new SimpleCursorAdapter(this, R.layout.listitempd, cursor,
                    new String[]{"_id", "_id", "rq", "khmc", "OrderStateName", "ScanNumber", "qw"},
                    new int[]{R.id.txtId, R.id.txtOrderNo, R.id.txtAddTime, R.id.txtCustomerName, R.id.txtOrderState,
                            R.id.txtScanCount, R.id.txtShopName},
                    0);
            list.setAdapter(listItemAdapter);
        } else {
            cursor = B_OrderInfo.GetDataPackage(this, orderType, strWhere);

            //设置适配器
            SimpleCursorAdapter listItemAdapter = new SimpleCursorAdapter(this, R.layout.listitem, cursor,
                    new String[]{"_id", "packageNo", "rq", "khmc", "OrderStateName", "ScanNumber"},
                    new int[]{R.id.txtId, R.id.txtOrderNo, R.id.txtAddTime, R.id.txtCustomerName, R.id.txtOrderState,
                            R.id.txtScanCount},
                    0);
            list.setAdapter(listItemAdapter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume refreshes counts after returning from the scan screen; InitData
        // closes the previous cursor, and onDestroy the last.
        InitData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor from the last InitData stays open for the adapter until the activity is
        // destroyed, so it is closed here.
        if (cursor != null)
            cursor.close();
    }

}
