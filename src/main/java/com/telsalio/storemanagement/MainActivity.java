/*
 * Shows the home screen: a header with the shop name and user name from SysConfig and the device
 * serial from DeviceManager, then a grid of nine image-and-label tiles that each open another
 * screen. InitMenu pairs imageRes[i] with itemName[i] by index and binds them through a
 * SimpleAdapter, and GridViewItemOnClick maps the tapped position to a target activity. The first
 * four tiles open the shared CommonOrderList screen and differ only in the OrderType extra they
 * pass, 1 to 4. Pressing back asks for confirmation before ending the whole process.
 */
package com.telsalio.storemanagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.device.DeviceManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telsalio.publics.VersionManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private GridView mGridView;
    /**
     * Created in onCreate only to read the serial shown in the header.
     */
    DeviceManager mDevice;
    private TextView txtShopName;
    private TextView txtUserName;
    private TextView txtDeviceId;

    // 图片id
    private int[] imageRes = new int[]{R.drawable.shouhuo, R.drawable.diaobo,
            R.drawable.tuihuo, R.drawable.pandian, R.drawable.chaxun,
            R.drawable.jichushuju, R.drawable.xiazai, R.drawable.upload,
            R.drawable.shezhi};

    // 文本内容
    private String itemName[] = new String[]{"收货", "调拨", "退货", "盘点", "商品查询",
            "基础数据", "订单下载", "扫描上传", "系统设置"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txtShopName = (TextView) findViewById(R.id.txtShopName);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtDeviceId = (TextView) findViewById(R.id.txtDeviceId);
        // Shop and user names are read from static SysConfig fields, so they must be filled in
        // before this activity starts.
        txtShopName.setText("(" + SysConfig.ShopName + ")");
        txtUserName.setText("(" + SysConfig.UserName + ")");

        mDevice = new DeviceManager();
        txtDeviceId.setText("SN:" + mDevice.getDeviceId());
        InitMenu();
        // The version from VersionManage is appended to the existing title, for example
        // "Title(Ver1.2)".
        this.setTitle(this.getTitle() + "(Ver" + VersionManage.GetVersion(this) + ")");
    }

    /**
     * Builds one map per tile with the keys "ItemImageView" and "ItemTextView"; the key names must
     * match the from-array given to the adapter below.
     */
    public void InitMenu() {
        mGridView = (GridView) findViewById(R.id.MyGridView);
        List<HashMap<String, Object>> data = new ArrayList<>();
        // The loop length comes from itemName, so imageRes must hold at least as many entries or
        // the loop throws ArrayIndexOutOfBoundsException.
        int size = itemName.length;
        for (int i = 0; i < size; i++) {
            HashMap<String, Object> map = new HashMap<>();
            // An Integer drawable id here is bound by SimpleAdapter as the image resource of the
            // ImageView.
            map.put("ItemImageView", imageRes[i]);
            map.put("ItemTextView", itemName[i]);
            data.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data,
                R.layout.item, new String[]{"ItemImageView", "ItemTextView"}, new int[]{R.id.ItemImageView, R.id.ItemTextView});
        mGridView.setAdapter(simpleAdapter);// 配置适配器
        // Tile order in the two arrays must match the case numbers in GridViewItemOnClick, since
        // the click handler works only from the position.
        mGridView.setOnItemClickListener(new GridViewItemOnClick());
    }

    public void ShowExitConfirm(String action, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(action)
                .setMessage(msg)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // System.exit ends the whole process rather than just finishing this
                        // activity.
                        System.exit(0);   //退出程序
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for repeat count 0 stops a held back key from stacking several confirmation
        // dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            ShowExitConfirm("系统提示", "是否确定退出程序？");
        }
		return false;
    }

    /**
     * Positions follow the array order: 0 to 3 map to OrderType 1 to 4 on CommonOrderList, for
     * example position 2 gives OrderType 3, and 4 to 8 each open their own screen.
     */
    public class GridViewItemOnClick implements AdapterView.OnItemClickListener {// 事件处理类

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {// 按点击位置打开对应页面
            Intent myIntent = null;
            switch (i) {
                case 0:
                    myIntent = new Intent(MainActivity.this, CommonOrderList.class);
                    myIntent.putExtra("OrderType", 1);
                    break;
                case 1:
                    myIntent = new Intent(MainActivity.this, CommonOrderList.class);
                    myIntent.putExtra("OrderType", 2);
                    break;
                case 2:
                    myIntent = new Intent(MainActivity.this, CommonOrderList.class);
                    myIntent.putExtra("OrderType", 3);
                    break;
                case 3:
                    myIntent = new Intent(MainActivity.this, CommonOrderList.class);
                    myIntent.putExtra("OrderType", 4);
                    break;
                case 4:
                    myIntent = new Intent(MainActivity.this, ShangPin.class);
                    break;
                case 5:
                    myIntent = new Intent(MainActivity.this, BaseData.class);
                    break;
                case 6:
                    myIntent = new Intent(MainActivity.this, Download.class);
                    break;
                case 7:
                    myIntent = new Intent(MainActivity.this, Upload.class);
                    break;
                case 8:
                    myIntent = new Intent(MainActivity.this, SysSet.class);
                    break;
            }
            startActivity(myIntent);
        }
    }
}
