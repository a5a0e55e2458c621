/*
 * Keeps the login details, service addresses and scan rules in static fields shared by the whole
 * app. LoadConfig refreshes them from the private SharedPreferences file, and SetConfig writes
 * them all back. Callers change the fields and then call SetConfig to keep the change. Each key
 * string must match between the two methods.
 */
package com.telsalio.storemanagement;

import android.content.Context;
import android.content.SharedPreferences;

//系统配置，保存在 SharedPreferences 中
public class SysConfig {
    public static String UserNo = "";//账号
    public static String enPwd = "";//加密密码
    public static String UserName = "";//用户名称
    public static String ShopName = "";//店铺名称
    public static String ShopNo = "";//店铺代码
    public static String password = "";//记住的密码
    /**
     * The Upload default is used until a WEBSERVICEADDRESS value has been saved.
     */
    public static String WEBSERVICEADDRESS = com.telsalio.bll.Upload.WEBSERVICEADDRESS;//接口地址
    public static String UPDATEADDRESS = "";//升级地址
    /**
     * Neither LoadConfig nor SetConfig stores this field, so it lives only in memory.
     */
    public static String PackgeName = "";
    //允许追加：收货、调拨、退货、盘点
    public static boolean IsInsertSH = false;
    public static boolean IsInsertDB = false;
    public static boolean IsInsertTH = false;
    public static boolean IsInsertPD = false;
    //允许超收：收货、调拨、退货、盘点
    public static boolean IsOverchargeSH = false;
    public static boolean IsOverchargeDB = false;
    public static boolean IsOverchargeTH = false;
    public static boolean IsOverchargePD = false;
    //负库存控制 0:提示 1:强制
    public static int ControlMode = 0;

    private static final String CONFIG_NAME = "SysConfig";

    //加载配置参数
    public static void LoadConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        // Each default is the field's current value, so a missing key keeps what is already in
        // memory instead of resetting it.
        UserNo = sp.getString("UserNo", UserNo);
        enPwd = sp.getString("enPwd", enPwd);
        UserName = sp.getString("UserName", UserName);
        ShopName = sp.getString("ShopName", ShopName);
        ShopNo = sp.getString("ShopNo", ShopNo);
        password = sp.getString("password", password);
        WEBSERVICEADDRESS = sp.getString("WEBSERVICEADDRESS", WEBSERVICEADDRESS);
        UPDATEADDRESS = sp.getString("UPDATEADDRESS", UPDATEADDRESS);
        IsInsertSH = sp.getBoolean("IsInsertSH", IsInsertSH);
        IsInsertDB = sp.getBoolean("IsInsertDB", IsInsertDB);
        IsInsertTH = sp.getBoolean("IsInsertTH", IsInsertTH);
        IsInsertPD = sp.getBoolean("IsInsertPD", IsInsertPD);
        IsOverchargeSH = sp.getBoolean("IsOverchargeSH", IsOverchargeSH);
        IsOverchargeDB = sp.getBoolean("IsOverchargeDB", IsOverchargeDB);
        IsOverchargeTH = sp.getBoolean("IsOverchargeTH", IsOverchargeTH);
        IsOverchargePD = sp.getBoolean("IsOverchargePD", IsOverchargePD);
        ControlMode = sp.getInt("ControlMode", ControlMode);
    }

    //保存配置参数
    public static void SetConfig(Context context) {
        // commit writes all keys in one edit and blocks until written; its boolean result is not
        // checked.
        context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit()
                .putString("UserNo", UserNo)
                .putString("enPwd", enPwd)
                .putString("UserName", UserName)
                .putString("ShopName", ShopName)
                .putString("ShopNo", ShopNo)
                .putString("password", password)
                .putString("WEBSERVICEADDRESS", WEBSERVICEADDRESS)
                .putString("UPDATEADDRESS", UPDATEADDRESS)
                .putBoolean("IsInsertSH", IsInsertSH)
                .putBoolean("IsInsertDB", IsInsertDB)
                .putBoolean("IsInsertTH", IsInsertTH)
                .putBoolean("IsInsertPD", IsInsertPD)
                .putBoolean("IsOverchargeSH", IsOverchargeSH)
                .putBoolean("IsOverchargeDB", IsOverchargeDB)
                .putBoolean("IsOverchargeTH", IsOverchargeTH)
                .putBoolean("IsOverchargePD", IsOverchargePD)
                .putInt("ControlMode", ControlMode)
                .commit();
    }
}
