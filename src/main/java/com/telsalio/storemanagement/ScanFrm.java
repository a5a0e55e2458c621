/*
 * Scan tab fragment that saves scanned barcodes into the order chosen through OrderSelect. The
 * select button starts OrderSelect with this tab's OrderType. SendMessageValue stores the chosen
 * number in a static field, and onResume copies it to the screen. Scan resolves the barcode
 * through B_BarcodeInfo, picks the append and overcharge flags for the order type from SysConfig,
 * and saves one unit with B_OrderDetail, showing the result and the updated scan count.
 */
package com.telsalio.storemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telsalio.bll.B_BarcodeInfo;
import com.telsalio.bll.B_OrderDetail;
import com.telsalio.model.M_OrderDetail;
import com.telsalio.publics.Convert;

/**
 * 扫描页签：通过 OrderSelect 选择单据，再把扫描的条码保存到该单据
 */
public class ScanFrm extends Fragment implements OrderSelect.CallBackValue {
    // OrderSelect sends the number to a new ScanFrm of its own, so it is kept for the shown tab here.
    private static String selectedOrderNo = "";
    private String orderType;
    private TextView txtOrderNo;
    private TextView txtResult;
    private TextView txtScanNumber;
    private EditText editBarcode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        // The fragment must be created with arguments containing OrderType; the value is kept as
        // text and parsed only when a barcode is saved.
        orderType = getArguments().getString("OrderType");
        txtOrderNo = (TextView) view.findViewById(R.id.txtOrderNo);
        txtResult = (TextView) view.findViewById(R.id.txtResult);
        txtScanNumber = (TextView) view.findViewById(R.id.txtScanNumber);
        editBarcode = (EditText) view.findViewById(R.id.editBarcode);
        view.findViewById(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderSelect.class);
                intent.putExtra("OrderType", orderType);
                startActivity(intent);
            }
        });
        ImageButton btnScan = (ImageButton) view.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Scan();
            }
        });
        // An Enter from the scanner clicks btnScan, so each scanned code is saved without a tap.
        editBarcode.addTextChangedListener(new JumpTextWatcher(editBarcode, btnScan));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on return from OrderSelect, so an order number chosen there appears here.
        txtOrderNo.setText(selectedOrderNo);
    }

    @Override
    public void SendMessageValue(String strValue) {
        // Being static, the value is shared by every ScanFrm instance and stays until the next
        // selection.
        selectedOrderNo = strValue;
    }

    //保存条码，规则同扫描界面
    private void Scan() {
        M_OrderDetail mOrderDetail = B_BarcodeInfo.GetGoodsInfo(getActivity(), editBarcode.getText().toString());
        // The field is cleared before the result is checked, so the next scan starts empty even
        // after a failed lookup.
        editBarcode.setText("");
        if (mOrderDetail == null) {
            txtResult.setText("商品信息不存在！");
            return;
        }
        // Types 1 to 4 select the SH, DB, TH and PD flags; any other value, including 0 from
        // unparsable text, leaves both flags false.
        int type = Convert.ToInt32(orderType);
        boolean isInsert = false, isOverCharge = false;
        switch (type) {
            case 1:isInsert = SysConfig.IsInsertSH;isOverCharge = SysConfig.IsOverchargeSH;break;
            case 3:isInsert = SysConfig.IsInsertTH;isOverCharge = SysConfig.IsOverchargeTH;break;
            case 4:isInsert = SysConfig.IsInsertPD;isOverCharge = SysConfig.IsOverchargePD;break;
            case 2:isInsert = SysConfig.IsInsertDB;isOverCharge = SysConfig.IsOverchargeDB;break;
        }
        mOrderDetail.setDJBH(selectedOrderNo);
        // Each scan adds quantity 1 to the currently selected order number.
        mOrderDetail.setSL(1);
        String rtnMsg = B_OrderDetail.Save(getActivity(), mOrderDetail, type, isInsert, isOverCharge, SysConfig.ControlMode, false);
        // Save returns empty text on success; any other text is shown as the message.
        txtResult.setText(rtnMsg.equals("") ? "保存成功！" : rtnMsg);
        txtScanNumber.setText(B_OrderDetail.GetScanInfo(getActivity(), mOrderDetail));
    }
}
