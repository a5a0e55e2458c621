/*
 * Runs the login screen: it prepares local settings and the database schema, then signs the user
 * in offline or online and opens MainActivity. onCreate loosens the StrictMode thread policy,
 * starts an update check, wires the settings icon and calls InitForm, which loads saved settings
 * into SysConfig, pre-fills the form and adds missing columns, tables and indexes. The login
 * button either checks the credentials through B_SysUser.Login or encodes the password on the
 * server, logs in there, saves the user locally and reads server-side settings into static
 * SysConfig fields. Both successful paths end with SysConfig.SetConfig, starting MainActivity and
 * finishing. Last, onCreate passes the device id to IsUs and closes the activity when the id is
 * not found.
 */
package com.telsalio.storemanagement;

import android.content.Intent;
import android.device.DeviceManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsalio.bll.B_SysConfig;
import com.telsalio.bll.B_SysUser;
import com.telsalio.bll.GetServerData;
import com.telsalio.dal.Database;
import com.telsalio.model.M_SysConfig;
import com.telsalio.model.M_UserInfo;
import com.telsalio.publics.UpdateManager;
import com.telsalio.publics.VersionManage;

import java.util.List;

public class Login extends AppCompatActivity
{
    public EditText  txtUserName,txtUserPwd;
    public Button btn;
    public CheckBox checkIsOffline,chIsSave ;
    public ImageView imgSet;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // permitAll lets the login click call GetServerData on the UI thread without Android
        // raising NetworkOnMainThreadException.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        UpdateManager mUpdateManager=new UpdateManager(this);
        mUpdateManager.checkUpdateInfo();

        txtUserName=(EditText)findViewById(R.id.editUserName);
        txtUserPwd=(EditText)findViewById(R.id.editPwd);
        chIsSave=(CheckBox)findViewById(R.id.checkBox);

        checkIsOffline=(CheckBox)findViewById(R.id.checkIsOffline);

        imgSet=(ImageView)findViewById(R.id.imgSet);
        imgSet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent myIntent = new Intent(Login.this, SysSet.class);
                Login.this.startActivity(myIntent);
            }
        });
        // InitForm must run after the fields above are bound, because it writes the saved user
        // number and password into them.
        InitForm();

        btn=(Button)this.findViewById(R.id.btnLogin);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                M_UserInfo mo=new M_UserInfo();
                String pwd = txtUserPwd.getText().toString();
                String userNo = txtUserName.getText().toString();
                // The password is checked before the user number, so when both are empty only the
                // password prompt appears.
                if(TextUtils.isEmpty(pwd))
                {
                    showMsg("请输入密码");return;
                }
                else if(TextUtils.isEmpty(userNo))
                {
                    showMsg("请输入账号");return;
                }
                else
                {
                    if(checkIsOffline.isChecked())
                    {
                        //离线登录
                        mo=B_SysUser.Login(Login.this,userNo,pwd);
                       // A null result stops the login; on success the local record's EnPwd
                       // becomes SysConfig.enPwd.
                       if(mo==null)
                       {
                           showMsg("登录失败");return;
                       }else
                       {
                           SysConfig.UserName=mo.User_name2;
                           SysConfig.ShopName=mo.Khmc;
                           SysConfig.ShopNo=mo.Khdm;
                           SysConfig.UserNo=mo.user_name;
                           SysConfig.enPwd=mo.EnPwd;
                           // The typed password is kept in SysConfig only when the save box is
                           // ticked; otherwise it is blanked, and InitForm then leaves the field
                           // empty next time.
                           SysConfig.password="";
                           if(chIsSave.isChecked()) SysConfig.password=txtUserPwd.getText().toString();
                       }
                    }
                    else
                    {

                        // The server-encoded form of the password is what UserLogin checks, and an
                        // empty encoding counts as a failed login before any login request is
                        // made.
                        String newPwd=GetServerData.GetPassword(pwd);
                        if(TextUtils.isEmpty(newPwd))
                        {
                            showMsg("登录失败");
                            return;
                        }
                        mo=GetServerData.UserLogin(userNo,newPwd);
                        if(mo==null)
                        {
                            showMsg("登录失败");return;
                        }else
                        {
                            // The record keeps both the typed and the encoded password before
                            // B_SysUser.Save stores it locally.
                            mo.pwd=pwd;
                            mo.EnPwd=newPwd;
                            SysConfig.UserName=mo.User_name2;
                            SysConfig.ShopName=mo.Khmc;
                            SysConfig.ShopNo=mo.Khdm;
                            SysConfig.UserNo=mo.user_name;
                            SysConfig.enPwd=newPwd;
                            B_SysUser.Save(Login.this,mo);
                            SysConfig.password="";
                            if(chIsSave.isChecked()) SysConfig.password=txtUserPwd.getText().toString();

                            //加载系统配置表
                            try {
                                // Server-side settings are read only on the online path; offline
                                // logins keep whatever SysConfig loaded in InitForm.
                                List<M_SysConfig>list= B_SysConfig.GetData();
                                if(list!=null && list.size()>0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        M_SysConfig moConfig = list.get(i);
                                        if (moConfig == null) continue;
                                        // Each entry is matched by its parameter name; unknown
                                        // names are ignored, and a null name throws and ends the
                                        // loop through the catch below.
                                        switch (moConfig.getPARANAME()) {
                                            // "接口地址" means interface address and "升级地址" means
                                            // upgrade address; both are copied into SysConfig as
                                            // given.
                                            case "接口地址":
                                                SysConfig.WEBSERVICEADDRESS = moConfig.getPARAVALUE();
                                                break;
                                            case "升级地址":
                                                SysConfig.UPDATEADDRESS = moConfig.getPARAVALUE();
                                                break;
                                            case "允许追加":

                                                // All four flags are cleared first, so any digit
                                                // missing from the value turns that type off; for
                                                // "13", SH and TH become true and DB and PD stay
                                                // false.
                                                SysConfig.IsInsertSH = false;
                                                SysConfig.IsInsertDB = false;
                                                SysConfig.IsInsertTH = false;
                                                SysConfig.IsInsertPD = false;
                                                // The digits 1 to 4 map to SH, DB, TH and PD, the
                                                // same numbering Download uses for order types.
                                                if(moConfig.getPARAVALUE().contains("1"))
                                                {
                                                    SysConfig.IsInsertSH = true;
                                                }
                                                if(moConfig.getPARAVALUE().contains("2"))
                                                {
                                                    SysConfig.IsInsertDB = true;
                                                }
                                                if(moConfig.getPARAVALUE().contains("3"))
                                                {
                                                    SysConfig.IsInsertTH = true;
                                                }
                                                if(moConfig.getPARAVALUE().contains("4"))
                                                {
                                                    SysConfig.IsInsertPD = true;
                                                }
                                                break;
                                            case "允许超收":
                                                // Same reset-then-digit rule as above, applied to
                                                // the four overcharge flags.
                                                SysConfig.IsOverchargeSH = false;
                                                SysConfig.IsOverchargeDB = false;
                                                SysConfig.IsOverchargeTH = false;
                                                SysConfig.IsOverchargePD = false;
                                                if(moConfig.getPARAVALUE().contains("1"))
                                                {
                                                    SysConfig.IsOverchargeSH = true;
                                                }
                                                if(moConfig.getPARAVALUE().contains("2"))
                                                {
                                                    SysConfig.IsOverchargeDB = true;
                                                }
                                                if(moConfig.getPARAVALUE().contains("3"))
                                                {
                                                    SysConfig.IsOverchargeTH = true;
                                                }
                                                if(moConfig.getPARAVALUE().contains("4"))
                                                {
                                                    SysConfig.IsOverchargePD = true;
                                                }
                                                break;
                                            case "负库存控制":
                                                // Only the exact value "0" gives mode 0; any other
                                                // value, including an empty one, gives mode 1.
                                                if(moConfig.getPARAVALUE().equals("0"))
                                                {
                                                    SysConfig.ControlMode=0;
                                                }
                                                else
                                                {
                                                    SysConfig.ControlMode=1;
                                                }
                                                break;
                                        }

                                    }
                                }
                            }catch (Exception ex)
                            {
                                // A failure here is only printed, and the login still continues
                                // with the settings applied before the error.
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // Reached after a successful offline or online login, since every failure path
                // above returns first.
                SysConfig.SetConfig(Login.this);
                Intent myIntent = new Intent(Login.this, MainActivity.class);
                Login.this.startActivity(myIntent);
                // finish removes the login screen, so going back from MainActivity does not return
                // to it.
                Login.this.finish();
            }
        });
        // The title gets a "(Ver...)" suffix with the value from VersionManage.
        setTitle(getTitle()+"(Ver"+ VersionManage.GetVersion(this)+")");
        // The watchers chain the form from user name to password and from password to the login
        // button.
        txtUserName.addTextChangedListener(new JumpTextWatcher(txtUserName,txtUserPwd));
        txtUserPwd.addTextChangedListener(new JumpTextWatcher(txtUserPwd,btn));

        //取得SN号
        DeviceManager mDevice = new DeviceManager();
        String sn = mDevice.getDeviceId();
        // This runs after the listeners and InitForm are set up, so the schema changes in InitForm
        // happen even when the activity then closes.
        if(!IsUs(sn)) finish();
    }


    /**
     * Returns true when sn occurs anywhere inside the embedded text, so the match is on a
     * substring rather than on a whole entry.
     */
    public boolean IsUs(String sn)
    {
        String SnStr="68251812642278\u300068251817668530\u300068281829727496\u300068281829727502\u300068251817668495\u300068251817668493\u300068251817668509\u300068251817668585\u300068251817668584\u300068281829727479\n" +
                "68251817668571\u300068281829727480\u300068251817668529\u300068251817668558\u300068251817668536\u300068251817668532\u300068251817667814\u300068251817667815\u300068251817667843\u300068251817667844\n" +
                "68281829727477\u300068281829727497\u300068281829727485\u300068281829727498\u300068281829727501\u300068281829727483\u300068281829727505\u300068281829727504\u300068281829727503\u300068281829727471\n" +
                "68281829727499\u300068281829727495\u300068281829727507\u300068281829727500\u300068281829727492\u300068281829727482\u300068281829727490\u300068281829727487\u300068281829727488\u300068281829727475\n" +
                "68281835744292\u300068281835744289\u300068281835744278\u300068281835744516\u300068281835744273\u300068281835744272\u300068281835744524\u300068281835744279\u300068281835744144\u300068281835744294\n" +
                "68281835744293\u300068281835744290\u300068281835744284\u300068281835744525\u300068281835744274\u300068281835744281\u300068281835744283\u300068281835744280\u300068281835744291\u300068281835744296\n" +
                "68281835744082\u300068281835744086\u300068281835744537\u300068281835744077\u300068281835744079\u300068281835744059\u300068281835744055\u300068281835744529\u300068281835744076\u300068281835744078\n" +
                "68281835744090\u300068281835744060\u300068281835744538\u300068281835744063\u300068281835744081\u300068281835744080\u300068281835744084\u300068281835744083\u300068281835744085\u300068281835744066\n" +
                "68281835744145\u300068281835744148\u300068281835744254\u300068281835744258\u300068281835744253\u300068281835744382\u300068281835744256\u300068281835744257\u300068281835744386\u300068281835744307\n" +
                "68281835744388\u300068281835744401\u300068281835744193\u300068281835744384\u300068281835744376\u300068281835744378\u300068281835744385\u300068281835744306\u300068281835744308\u300068281835744372\n" +
                "68281835744440\u300068281835744409\u300068281835744162\u300068281835744491\u300068281835744389\u300068281835744447\u300068281835744374\u300068281835744421\u300068281835744136\u300068281835744186\n" +
                "68281835744495\u300068281835744408\u300068281835744540\u300068281835744405\u300068281835744058\u300068281835744446\u300068281835744543\u300068281835744420\u300068281835744407\u300068281835744413\n" +
                "68281835744183\u300068281835744285\u300068281835744342\u300068281835744185\u300068281835744546\u300068281835744534\u300068281835744142\u300068281835744163\u300068281835744112\u300068281835744135\n" +
                "68281835744397\u300068281835744510\u300068281835744387\u300068281835744111\u300068281835744123\u300068281835744190\u300068281835744220\u300068281835744489\u300068281835744528\u300068281835744221\n" +
                "68281835744141\u300068281835744065\u300068281835744127\u300068281835744131\u300068281835744140\u300068281835744125\u300068281835744099\u300068281835744071\u300068281835744073\u300068281835744130\n" +
                "68281835744072\u300068281835744103\u300068281835744109\u300068281835744120\u300068281835744101\u300068281835744124\u300068281835744064\u300068281835744114\u300068281835744159\u300068281835744164\n" +
                "68281835744487\u300068281835744477\u300068281835744470\u300068281835744436\u300068281835744459\u300068281835744435\u300068281835744457\u300068281835744472\u300068281835744480\u300068281835744151\n" +
                "68281835744484\u300068281835744481\u300068281835744469\u300068281835744458\u300068281835744461\u300068281835744437\u300068281835744473\u300068281835744479\u300068281835744482\u300068281835744490\n" +
                "68281835744069\u300068281835744097\u300068281835744092\u300068281835744105\u300068281835744106\u300068281835744068\u300068281835744121\u300068281835744093\u300068281835744118\u300068281835744062\n" +
                "68281835744070\u300068281835744067\u300068281835744117\u300068281835744119\u300068281835744102\u300068281835744096\u300068281835744095\u300068281835744115\u300068281835744094\u300068281835744061\n" +
                "68281835744552\u300068281835744476\u300068281835744333\u300068281835744455\u300068281835744463\u300068281835744475\u300068281835744504\u300068281835744334\u300068281835744346\u300068281835744551\n" +
                "68281835744305\u300068281835744478\u300068281835744336\u300068281835744500\u300068281835744464\u300068281835744350\u300068281835744335\u300068281835744054\u300068281835744075\u300068281835744363\n" +
                "68251817667832\u300068251817667829\u300068251817667833\u300068251817667805\u300068251817667823\u300068251817667819\u300068251817667827\u300068251817667837\u300068251817667845\u300068251817667835\n" +
                "68251817667836\u300068251817667838\u300068251817667826\u300068251817667828\u300068251817667813\u300068251817667816\u300068251817667830\u300068251817667821\u300068251817667831\u300068251817667834\n" +
                "68251817667793\u300068251817667817\u300068251817667802\u300068251817667810\u300068251817667824\u300068251817667820\u300068251817667822\u300068251817667795\u300068251817667788\u300068251817667790\n" +
                "68251817667801\u300068251817667785\u300068251817667811\u300068251817667808\u300068251817667809\u300068251817667818\u300068251817667807\u300068251817667812\u300068251817667798\u300068251817667797\n" +
                "68251817667882\u300068251817667880\u300068251817667883\u300068251817667875\u300068251817667885\u300068251817667864\u300068251817667861\u300068251817667869\u300068251817667879\u300068251817667825\n" +
                "68251817667840\u300068251817667868\u300068251817667858\u300068251817667876\u300068251817667873\u300068251817667857\u300068251817667853\u300068251817667877\u300068251817667867\u300068251817667846\n" +
                "68251817667770\u300068251817667748\u300068251817667761\u300068251817667769\u300068251817667756\u300068251817667743\u300068251817667759\u300068251817667773\u300068251817667776\u300068251817667772\n" +
                "68251817667771\u300068251817667749\u300068251817667766\u300068251817667763\u300068251817667757\u300068251817667775\u300068251817667762\u300068251817667767\u300068251817667764\u300068251817667765\n";
        if(SnStr.contains(sn)) return true;
        else                 return false;

    }

    public void  InitForm()
    {
        // The package name is stored in SysConfig before LoadConfig is called.
        String packageName=this.getPackageName();
        SysConfig.PackgeName=packageName;
        //加载配置参数
        SysConfig.LoadConfig(this);

        // Values come from SysConfig after LoadConfig; a non-empty saved password also ticks the
        // save box again, so keeping it stays the default.
        txtUserName.setText(SysConfig.UserNo);
        if(!"".equals(SysConfig.password)){
            txtUserPwd.setText(SysConfig.password);
            chIsSave.setChecked(true);
        }
        //初始化数据库，补充缺少的字段
        Database db=new Database(this);
        // Each column is added only when checkColumnExists reports it missing, so older databases
        // gain the field in place and later launches skip the ALTER.
        if(!db.checkColumnExists("OrderInfo","djbh_sub"))
        {
            db.ExcuteSql("alter table OrderInfo add djbh_sub varchar(100) ");
        }
        if(!db.checkColumnExists("OrderInfo","yhkhdm"))
        {
            db.ExcuteSql("alter table OrderInfo add yhkhdm varchar(100) ");
        }
        if(!db.checkColumnExists("OrderInfo","yhkhmc"))
        {
            db.ExcuteSql("alter table OrderInfo add yhkhmc varchar(100) ");
        }
        if(!db.checkColumnExists("OrderInfo","qw"))
        {
            db.ExcuteSql("alter table OrderInfo add qw varchar(100) ");
        }
        if(!db.checkColumnExists("OrderDetail","scantime"))
        {
            db.ExcuteSql("alter table OrderDetail add scantime datetime  ");
        }

        // The SysUser table holds the login records that B_SysUser uses; it is created only when
        // checkTableExists finds no table of that name.
        String sqlSysUser=
                "CREATE TABLE [SysUser](\n" +
                        "\t[UserCode] [nvarchar](100) NOT NULL,\n" +
                        "\t[UserName] [nvarchar](100) NOT NULL,\n" +
                        "\t[ShopName] [nvarchar](100) NOT NULL,\n" +
                        "\t[ShopNo] [nvarchar](100) NOT NULL,\n" +
                        "\t[Pwd] [nvarchar](100) NOT NULL,\n" +
                        "\t[EnPwd] [nvarchar](100) NOT NULL,\n" +
                        "\t[AddTime] [datetime] NULL default(datetime('now', 'localtime'))\n" +
                        ")";
        if(!db.checkTableExists("SysUser"))
        {
            db.ExcuteSql(sqlSysUser);
        }

        //建立索引
        db.ExcuteSql("create index IF NOT EXISTS index_OrderDetail on OrderDetail(SPDM,GG1DM,GG2DM,djbh)");//明细表索引
        // IF NOT EXISTS lets these statements run on every launch while leaving existing indexes
        // untouched.
        db.ExcuteSql("create index IF NOT EXISTS index_OrderDetail_dh on OrderDetail(djbh)");//明细表索引
        db.ExcuteSql("create index IF NOT EXISTS index_OrderDetail_order on OrderDetail(djbh,scantime)");//明细表索引
        db.ExcuteSql("create index IF NOT EXISTS index_OrderInfo on OrderInfo(djbh,OrderType)");//主表索引
        db.ExcuteSql("create index IF NOT EXISTS index_OrderInfo_dh on OrderInfo(djbh)");//主表索引
        db.ExcuteSql("create index IF NOT EXISTS index_GoodsInfo on GoodsInfo(SPDM)");//商品信息表索引
        db.ExcuteSql("create index IF NOT EXISTS index_SizeInfo on SizeInfo(GG2DM)");//二级规格信息表索引
        db.ExcuteSql(" create index IF NOT EXISTS index_ColorInfo on ColorInfo(GG1DM)");//一级规格信息表索引
        db.ExcuteSql("create index IF NOT EXISTS index_BrandInfo on BrandInfo(PPDM)");//品牌索引

    }
    public void showMsg(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
