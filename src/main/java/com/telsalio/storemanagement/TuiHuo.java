/*
 * Hosts one order workflow as two swipeable tabs, an order list and a scan form. The order type
 * comes from the launching intent and is used to extend the window title. It is also handed to
 * both fragments as a string argument. A FragmentAdapter over the fragment list backs the
 * ViewPager, and the TabLayout is bound to it.
 */
package com.telsalio.storemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class TuiHuo extends AppCompatActivity {
    public TabLayout tablayout;
    public ViewPager viewpager;
    public FragmentAdapter adapter;
    public List<Fragment> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_huo);
        this.InitForm();
    }
    public void InitForm(){
        Intent it = getIntent();
        // Falls back to 1, the receiving order, when the intent carries no OrderType.
        int oType = it.getIntExtra("OrderType",1);
        String orderName="";
        // Maps 1 to receiving, 2 to transfer, 3 to return and 4 to stocktaking. Any other value
        // leaves the name empty, so the title ends in a bare "-".
        switch (oType){
            case 1:
                orderName="收货单";
                break;
            case 2:
                orderName="调拔单";
                break;
            case 3:
                orderName="退货单";
                break;
            case 4:
                orderName="盘点单";
                break;
            default:
        }
        setTitle(getTitle()+"-"+orderName);
        Bundle bundle = new Bundle();
        // Stored as a String, so the fragments must read it with getString rather than getInt.
        bundle.putString("OrderType",String.valueOf(oType));
        this.tablayout = (TabLayout) this.findViewById(R.id.tablayout);
        this.viewpager = (ViewPager) this.findViewById(R.id.viewpager);
        this.list = new ArrayList<Fragment>();
        OrderList frag1 = new OrderList();
        // The same Bundle instance is given to both fragments.
        frag1.setArguments(bundle);
        ScanFrm frag2 = new ScanFrm();
        frag2.setArguments(bundle);
        this.list.add(frag1);
        // The order in which fragments are added fixes the tab order: the list is first and the
        // scan form is second.
        this.list.add(frag2);
        this.adapter = new FragmentAdapter(super.getSupportFragmentManager(),this.list);
        this.viewpager.setAdapter(this.adapter);
        this.tablayout.setupWithViewPager(this.viewpager);
    }
}
