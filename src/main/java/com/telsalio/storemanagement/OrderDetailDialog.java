/*
 * Shows the lines of one order in a dialog that fills 90% of the screen width and 60% of its
 * height. The four-argument constructor stores the order type and number; onCreate uses them to
 * query B_OrderDetail and binds the cursor to the list. Both buttons only dismiss, and onStop
 * closes the cursor the adapter holds. The one-argument constructor leaves the order number null
 * and the type 0, and those values then go to the same query.
 */
package com.telsalio.storemanagement;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.telsalio.bll.B_OrderDetail;

public class OrderDetailDialog extends Dialog implements View.OnClickListener {
    TextView backButton;
    TextView ensureButton;
    Activity context;
    private ListView listView;
    private String orderNo;
    private int orderType;

    public OrderDetailDialog(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * The theme argument sets the dialog style; OrderList passes its own order type so the detail
     * query reads the same kind of order.
     */
    public OrderDetailDialog(Activity context, int theme, int OrderType, String OrderNo) {
        super(context, theme);
        this.context = context;
        this.orderNo = OrderNo;
        this.orderType = OrderType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_detail);
        backButton = (TextView) findViewById(R.id.tv_cancel);
        backButton.setOnClickListener(this);
        ensureButton = (TextView) findViewById(R.id.tv_positive);
        ensureButton.setOnClickListener(this);

        listView = (ListView) this.findViewById(R.id.listOrder);
        // Page 1 with a page size of -1 gives "limit 0,-1", which SQLite reads as no limit, so every
        // line of the order is returned. The adapter needs the cursor to include an "_id" column.
        Cursor cursor = B_OrderDetail.GetData(this.context, this.orderType, this.orderNo, false, "", 1, -1);
        // Columns map in order to views: the row id, the goods name, the goods info shown in the
        // size-and-colour view, and the scanned quantity.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this.context, R.layout.orderdetailitem, cursor,
                new String[]{"_id", "SPMC", "GoodsInfo", "ScanNumber"},
                new int[]{R.id.txtId, R.id.txtGoodsName, R.id.txtSizeColor,R.id.txtScanNumber}, 0);
        listView.setAdapter(adapter);

        // The window is resized after setContentView so the sizes apply to the inflated layout.
        Window dialogWindow = this.getWindow();
        WindowManager m = this.context.getWindowManager();
        Display d = m.getDefaultDisplay();  //获取当前屏幕尺寸
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取当前对话框
        // Example: on a 720x1280 display the dialog is 768 pixels tall and 648 wide, with the int
        // cast truncating any fraction.
        p.height = (int) (d.getHeight() * 0.6);  //设置Dialog高度占屏幕的60%
        p.width = (int) (d.getWidth() * 0.9); //设置Dialog宽度占屏幕的90%
        dialogWindow.setAttributes(p); //设置生效
        setCancelable(true); //设置为可取消
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both only dismiss; neither changes data.
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_positive:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The lines' cursor is closed when the dialog is dismissed.
        ((SimpleCursorAdapter) listView.getAdapter()).getCursor().close();
    }
}
