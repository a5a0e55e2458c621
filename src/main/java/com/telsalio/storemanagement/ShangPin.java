/*
 * Goods lookup screen with two independent searches. Search sends the date range and the goods
 * name or barcode text through B_GoodsInfo and lists the matching order lines. QueryStock reads
 * the local goods and stock row for one barcode through B_BarcodeInfo. An Enter in the barcode
 * field runs QueryStock.
 */
package com.telsalio.storemanagement;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsalio.bll.B_BarcodeInfo;
import com.telsalio.bll.B_GoodsInfo;
import com.telsalio.model.M_GoodsSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品查询：按日期范围和商品名称（或条码）到服务器查询单据明细；按条码查询本地商品和库存
 */
public class ShangPin extends AppCompatActivity {
    private EditText editStartDate;
    private EditText editEndDate;
    private EditText editGoodsName;
    private EditText editBarcode;
    private ListView listGoods;
    private TextView txtStock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_pin);
        editStartDate = (EditText) findViewById(R.id.editStartDate);
        editEndDate = (EditText) findViewById(R.id.editEndDate);
        editGoodsName = (EditText) findViewById(R.id.editGoodsName);
        editBarcode = (EditText) findViewById(R.id.editBarcode);
        listGoods = (ListView) findViewById(R.id.listGoods);
        txtStock = (TextView) findViewById(R.id.txtStock);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Search();
            }
        });
        Button btnQuery = (Button) findViewById(R.id.btnQuery);
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryStock();
            }
        });
        // A scanner's trailing Enter clicks btnQuery, so scanning a barcode runs the stock lookup
        // at once.
        editBarcode.addTextChangedListener(new JumpTextWatcher(editBarcode, btnQuery));
    }

    //服务器查询
    public void Search() {
        List<String> rows = new ArrayList<String>();
        List<M_GoodsSearch> list = B_GoodsInfo.GetData(this, editStartDate.getText().toString(),
                editEndDate.getText().toString(), editGoodsName.getText().toString());
        // Only a null result shows the message; an empty list just clears the view.
        if (list == null) {
            showMsg("未查询到数据");
        } else {
            for (M_GoodsSearch mo : list) {
                // Each row is three lines, e.g. order, date, then barcode, name(code), then
                // colour-size  数量:5.
                rows.add(mo.getDJBH() + "  " + mo.getRQ() + "\n" + mo.getSPTM() + "  " + mo.getSPMC() + "(" + mo.getSPDM() + ")\n"
                        + mo.getGG1MC() + "-" + mo.getGG2MC() + "  数量:" + mo.getSL());
            }
        }
        // A new adapter replaces the previous results on every search, including when nothing was
        // found.
        listGoods.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    //本地条码库存查询
    public void QueryStock() {
        // Columns are read by position, so this depends on the column order of the cursor
        // GetGoodsInfoStock returns; columns 2 and 7 are not shown.
        Cursor cursor = B_BarcodeInfo.GetGoodsInfoStock(this, editBarcode.getText().toString());
        try {
            // Only the first row is shown when the barcode matches more than one row.
            if (cursor != null && cursor.moveToNext()) {
                txtStock.setText("商品:" + cursor.getString(1) + "(" + cursor.getString(0) + ")\n颜色:" + cursor.getString(3)
                        + "(" + cursor.getString(4) + ")\n尺码:" + cursor.getString(5) + "(" + cursor.getString(6)
                        + ")\n库存:" + cursor.getInt(8));
            } else {
                txtStock.setText("条码不存在或无库存");
            }
        } finally {
            // The cursor is closed even when reading a column throws.
            if (cursor != null)
                cursor.close();
        }
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
