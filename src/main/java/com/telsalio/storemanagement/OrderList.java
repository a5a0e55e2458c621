/*
 * Lists the orders of one type in a fragment and lets the user filter them and act on them.
 * Tapping the condition field opens OrderSearchDialog with the current filter fields; its callback
 * stores the new values, writes a summary into the field and calls InitData. InitData turns the
 * filters into SQL clauses for B_OrderInfo.GetData and rebinds the list. A long press opens a
 * context menu whose actions work on the order number of the pressed row, and most actions reload
 * the list afterwards. Because the filters live in fields, each search dialog opens with the last
 * values already filled in.
 */
package com.telsalio.storemanagement;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.telsalio.bll.B_OrderInfo;
import com.telsalio.publics.Convert;
import com.telsalio.publics.SqlString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderList extends Fragment {
    /**
     * Argument key used only by newInstance; onCreateView reads "OrderType" instead.
     */
    private static final String KEY = "title";
    private View view;
    public ListView list;
    private int orderType;
    private EditText editCondition;
    Cursor cursor;

    private String _orderNo = "";
    private String _beginDate = "";
    private String _endDate = "";
    /**
     * -1 means no state filter; 0 and 1 are the unconfirmed and confirmed states, and any other
     * value is shown as uploaded.
     */
    private int _orderState = -1;

    //创建fragment的布局
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.orderfragment, container, false);
        list = (ListView) view.findViewById(R.id.listOrder);
        // Registering the list is what makes a long press call onCreateContextMenu below.
        registerForContextMenu(list);
        editCondition = (EditText) view.findViewById(R.id.editCondition);

        editCondition.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // This listener replaces the one set just above, so the search dialog is what opens on a
        // tap.
        editCondition.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OrderSearchDialog dialog = new OrderSearchDialog(getActivity(), R.style.mydialog, _orderNo, _beginDate, _endDate, _orderState,
                        new OrderSearchDialog.DataBackListener() {
                            @Override
                            public void getData(String bDate, String eDate, int orderState, String orderNo) {
                                System.out.println("geData:" + bDate + "," + eDate + "," + orderState + "," + orderNo);
                                _orderNo=orderNo;_beginDate=bDate;_endDate=eDate;_orderState=orderState;
                                // The summary joins the non-empty filters with commas and ends
                                // with the state label; for example order number "A12", no dates
                                // and state 1 give "A12,已确认".
                                String showText="";
                                if(!TextUtils.isEmpty(_orderNo)){
                                    showText= showText+_orderNo+",";
                                }
                                if(!TextUtils.isEmpty(_beginDate)){
                                    showText= showText+_beginDate+",";
                                }
                                if(!TextUtils.isEmpty(_endDate)){
                                    showText= showText+_endDate+",";
                                }
                                // Any state other than -1, 0 or 1 falls into the last branch and
                                // shows the uploaded label.
                                if((_orderState==-1)){
                                    showText=showText+"全部";
                                }else if(_orderState==0){
                                    showText=showText+"未确认";
                                }else if(_orderState==1){
                                    showText=showText+"已确认";
                                }else{
                                    showText=showText+"已上传";
                                }
                                editCondition.setText(showText);
                                // Reloads at once so the list matches the summary just written.
                                InitData();
                            }
                        });
                dialog.show();
            }
        });

        // OrderType is read from the arguments without a null check; TuiHuo puts it in as a
        // String. newInstance stores only "title", so a fragment made that way reads type 0.
        Bundle bundle = getArguments();
        orderType = Convert.ToInt32(bundle.getString("OrderType"));
        // On first display all filters are empty and the state is -1, so no clause is added and
        // every order of this type is listed.
        InitData();
        return view;
    }

    //供外部调用，创建一个fragment的实例对象，并返回（利用bundle存储title）
    public static OrderList newInstance(String value) {
        // Only the title is stored here; a caller must also put OrderType as a String into the
        // arguments to get a type other than 0.
        OrderList fragment = new OrderList();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, value);
        fragment.setArguments(bundle);
        return fragment;
    }

    //动态把数据加载至fragment填充的布局的每个item
    public void InitData() {
        // Each clause starts with " and ", so the lookup it is passed to must already hold a WHERE
        // condition for these to append to. A date that StrToDate cannot read is left out.
        String where = "";
        if (!TextUtils.isEmpty(_orderNo)) {
            where = where + " and oi.djbh like " + SqlString.GetQuoteString("%"+_orderNo+"%");
        }
        if (!TextUtils.isEmpty(_beginDate) && StrToDate(_beginDate) != null) {
            where = where + " and oi.rq>=" + SqlString.GetQuoteString(new SimpleDateFormat("yyyy-MM-dd").format(StrToDate(_beginDate)));
        }
        if (!TextUtils.isEmpty(_endDate) && StrToDate(_endDate) != null) {
            where = where + " and oi.rq<=" + SqlString.GetQuoteString(new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(StrToDate(_endDate)));
        }
        // -1 adds no clause; 0, 1 and 2 each restrict the list to that state.
        if (_orderState >= 0) {
            where = where + " and oi.OrderState="+_orderState;
        }
        // The cursor is kept in a field because the context menu reads the order number from it by
        // row position; the one it replaces is closed.
        if (cursor != null) {
            cursor.close();
        }
        cursor = B_OrderInfo.GetData(getActivity(), orderType, where);
        // "_id" is bound twice, to the id view and to the order number view, so the order number
        // is the row's _id column.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), R.layout.listitem, cursor,
                new String[]{"_id", "_id", "rq", "khmc","OrderStateName","ScanNumber"},
                new int[]{R.id.txtId, R.id.txtOrderNo, R.id.txtAddTime, R.id.txtCustomerName,R.id.txtOrderState,R.id.txtScanCount}, 0);
        list.setAdapter(adapter);
    }

    /**
     * Returns null when the text cannot be parsed; the parse is lenient and reads from the start
     * of the string, ignoring any trailing text.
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
        menu.setHeaderTitle("订单操作");
        // Item ids run from Menu.FIRST to Menu.FIRST + 5; onContextItemSelected tells the actions
        // apart by these ids.
        menu.add(Menu.FIRST, Menu.FIRST, 1, "确认");
        menu.add(Menu.FIRST, Menu.FIRST + 1, 1, "反确认");
        menu.add(Menu.FIRST, Menu.FIRST + 2, 1, "明细");
        // Creating a sub-order is offered only for order type 4.
        if(orderType==4){
            menu.add(Menu.FIRST, Menu.FIRST +3, 1, "生成子单");
        }
        menu.add(Menu.FIRST, Menu.FIRST + 5, 1, "子单明细");
        menu.add(Menu.FIRST, Menu.FIRST +4, 1, "刷新");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The list position is used as the cursor row, which holds because the adapter is bound
        // straight to this cursor.
        cursor.moveToPosition(menuInfo.position);
        // Column 0 of the B_OrderInfo cursor must be the order number.
        String currentOrderNo = cursor.getString(0);
        switch (item.getItemId()) {
            case Menu.FIRST:
                showMsg(B_OrderInfo.Confirm(getActivity(),true, currentOrderNo, this.orderType));
                break;
            case Menu.FIRST + 1:
                showMsg(B_OrderInfo.Confirm(getActivity(),false, currentOrderNo, this.orderType));
                break;
            case Menu.FIRST + 2:
                showDialog(currentOrderNo);
                // Returns before the reload below, so opening the details does not requery the
                // list.
                return super.onContextItemSelected(item);
            case Menu.FIRST + 3:
                showMsg(B_OrderInfo.CreateSubOrder(getActivity(), currentOrderNo, this.orderType, ""));
                break;
            // Nothing is done here; the InitData call after the switch does the refresh.
            case Menu.FIRST + 4:
                //刷新
                break;
            case Menu.FIRST + 5:
                //子单: return orders (type 3) keep their boxes under type 5
                Intent intent = new Intent(getActivity(), ChildOrderList.class);
                intent.putExtra("OrderNo", currentOrderNo);
                intent.putExtra("OrderType", orderType != 3 ? orderType : 5);
                startActivity(intent);
                break;
        }
        //重新刷新数据
        InitData();
        return super.onContextItemSelected(item);
    }

    public void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showDialog(String orderNo) {
        OrderDetailDialog _detailDialog = new OrderDetailDialog(getActivity(), R.style.mydialog, this.orderType, orderNo);
        _detailDialog.show();
    }
}
