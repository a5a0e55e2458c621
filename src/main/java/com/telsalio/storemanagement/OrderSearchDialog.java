/*
 * Lets the user edit the order-list filters in a dialog sized to 90% of the screen width and 60%
 * of its height. The seven-argument constructor takes the current order number, date range, state
 * code and a listener; onCreate copies them into the text fields and checks the matching radio
 * button. Confirm reads the fields back, turns the checked radio button into a state code, hands
 * everything to DataBackListener and dismisses. Cancel dismisses without calling the listener, so
 * the caller's filters stay as they were.
 */
package com.telsalio.storemanagement;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class OrderSearchDialog extends Dialog implements View.OnClickListener {
    TextView backButton;
    TextView ensureButton;
    Activity context;
    private String orderNo;
    private String startDate;
    private String endDate;
    /**
     * State codes used here: -1 all, 0 unconfirmed, 1 confirmed, 2 uploaded.
     */
    int orderState;
    DataBackListener _listener;

    private EditText editOrderNo;
    private EditText editStartDate;
    private EditText editEndDate;

    private RadioButton rbAll;
    private RadioButton rbUnconfirmed;
    private RadioButton rbConfirmed;
    private RadioButton rbUploaded;

    public OrderSearchDialog(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * The callback's arguments come in a different order from these parameters: begin date, end
     * date, state, order number.
     */
    public OrderSearchDialog(Activity context, int theme, String OrderNo, String beginDate, String endDate, int orderState, DataBackListener listener) {
        super(context, theme);
        this.context = context;
        this.orderNo = OrderNo;
        this._listener = listener;
        this.startDate = beginDate;
        this.endDate = endDate;
        this.orderState = orderState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordersearch);
        backButton = (TextView) findViewById(R.id.tv_cancel);
        backButton.setOnClickListener(this);
        ensureButton = (TextView) findViewById(R.id.tv_positive);
        ensureButton.setOnClickListener(this);
        rbAll = (RadioButton) findViewById(R.id.rbAll);
        rbUnconfirmed = (RadioButton) findViewById(R.id.rb0);
        rbConfirmed = (RadioButton) findViewById(R.id.rb1);
        rbUploaded = (RadioButton) findViewById(R.id.rb2);

        this.editStartDate = (EditText) findViewById(R.id.editStartDate);
        this.editEndDate = (EditText) findViewById(R.id.editEndDate);
        this.editOrderNo = (EditText) findViewById(R.id.editOrderNo);
        this.editOrderNo.setText(this.orderNo);
        this.editStartDate.setText(this.startDate);
        this.editEndDate.setText(this.endDate);

        // Any incoming state other than -1, 0 or 1 checks the uploaded button, so on confirm it
        // comes back as 2.
        if (this.orderState == -1) {
            rbAll.setChecked(true);
        } else if (this.orderState == 0) {
            rbUnconfirmed.setChecked(true);
        } else if (this.orderState == 1) {
            rbConfirmed.setChecked(true);
        } else {
            rbUploaded.setChecked(true);
        }

        Window dialogWindow = this.getWindow();
        WindowManager m = this.context.getWindowManager();
        Display d = m.getDefaultDisplay();  //获取当前屏幕尺寸
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取当前对话框
        p.height = (int) (d.getHeight() * 0.6);  //设置Dialog高度占屏幕的60%
        p.width = (int) (d.getWidth() * 0.9); //设置Dialog宽度占屏幕的90%
        dialogWindow.setAttributes(p); //设置生效
        // Back and touches outside the dialog dismiss it like cancel, without calling the
        // listener.
        setCancelable(true); //设置为可取消
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_positive:
                // Dates are passed on as typed and are not checked here; the list leaves out a
                // date that is not yyyy-MM-dd.
                this.startDate = editStartDate.getText().toString();
                this.endDate = editEndDate.getText().toString();
                this.orderNo = editOrderNo.getText().toString();
                // The last branch gives 2 both when the uploaded button is checked and when no
                // button is checked.
                if (rbAll.isChecked()) {
                    orderState = -1;
                } else if (rbUnconfirmed.isChecked()) {
                    orderState = 0;
                } else if (rbConfirmed.isChecked()) {
                    orderState = 1;
                } else {
                    orderState = 2;
                }
                // Called before dismiss, so the caller's reload runs while the dialog is still
                // open.
                _listener.getData(this.startDate, this.endDate, orderState, this.orderNo);
                this.dismiss();
                break;
        }
    }

    /**
     * Implemented by the caller to receive the four filter values when confirm is pressed.
     */
    public interface DataBackListener {
        void getData(String bDate, String eDate, int orderState, String orderNo);
    }
}
