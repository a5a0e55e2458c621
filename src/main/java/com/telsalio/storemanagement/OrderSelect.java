/*
 * Lists the orders of one type that are not in state 2 so the user can pick one during scanning.
 * The type arrives as the String extra "OrderType" and is converted before the query. Tapping a
 * row reads the order number from that row's id view, passes it to the CallBackValue instance and
 * finishes the activity.
 */
package com.telsalio.storemanagement;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.telsalio.bll.B_OrderInfo;
import com.telsalio.publics.Convert;

/**
 * 扫描时，子单选择
 */
public class OrderSelect extends AppCompatActivity {
    public ListView list;
    private String orderType;
    CallBackValue callBackValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_select);
        list = (ListView) this.findViewById(R.id.listOrder);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TextView txtId = (TextView) view.findViewById(R.id.txtId);
                // The order number is taken from the row's bound text view rather than from the
                // cursor.
                callBackValue.SendMessageValue(txtId.getText().toString());
                OrderSelect.this.finish();
            }
        });
        this.orderType = getIntent().getStringExtra("OrderType");
        InitData();
        // The callback is set after the list is filled but before any tap can reach the listener
        // above.
        callBackValue =  new ScanFrm();
    }

    public void InitData(){
        // The clause starts with " and " to append to the condition that B_OrderInfo.GetData
        // builds, and it hides orders in state 2.
        Cursor cursor = B_OrderInfo.GetData(this, Convert.ToInt32(this.orderType), " and oi.OrderState<>2");
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.listitem, cursor,
                new String[]{"_id", "_id", "rq", "khmc","OrderStateName","ScanNumber"},
                new int[]{R.id.txtId, R.id.txtOrderNo, R.id.txtAddTime, R.id.txtCustomerName,R.id.txtOrderState,R.id.txtScanCount}, 0);
        list.setAdapter(adapter);
    }

    public interface CallBackValue {
        public void SendMessageValue(String strValue);
    }
}
