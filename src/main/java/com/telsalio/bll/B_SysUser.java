/*
 * Keeps signed-in users in the local SysUser table so that sign-in can be checked against it. Save
 * replaces any row with the same user code, and Login looks up a row by code and password and
 * returns its fields as an M_UserInfo.
 */
package com.telsalio.bll;

import android.content.Context;
import android.database.Cursor;

import com.telsalio.dal.Database;
import com.telsalio.model.M_UserInfo;
import com.telsalio.publics.SqlString;

public class B_SysUser {
	//登录判断
	public static M_UserInfo Login(Context context,String UserNo,String UserPwd)
	{
		M_UserInfo mo=null;
		String msql="Select UserCode,UserName,ShopNo,ShopName,EnPwd from SysUser where UserCode="+SqlString.GetQuoteString(UserNo)+" and Pwd="+SqlString.GetQuoteString(UserPwd);
		Database df=new Database(context);
		Cursor rs=null;
		try{
			System.out.println("Login:"+UserNo);
			// A query with no matching row leaves the cursor empty, so moveToNext fails and null
			// is returned.
			rs=df.GetData(msql);
	    	if(rs != null && rs.moveToNext())
	    	{
	    		mo=new M_UserInfo();
	    		// Column indexes follow the select list: 0 UserCode goes to user_name, 1 UserName
	    		// to User_name2, 2 ShopNo to Khdm, 3 ShopName to Khmc and 4 to EnPwd, which
	    		// matches how Save writes them.
	    		mo.Khmc=rs.getString(3);
	    		mo.Khdm=rs.getString(2);
	    		mo.user_name=rs.getString(0);
	    		mo.User_name2=rs.getString(1);
	    		mo.EnPwd=rs.getString(4);
	    		return mo;
	    	}else{
	    		return null;
	    	}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// The finally block runs on every path, including the early returns, so the cursor and
			// the database are closed each time.
			if(rs != null)
				rs.close();
			df.close(context);
		}
		// This line is reached only when the query or a read throws.
		return null;
	}
	//保存用户信息，支持多用户
	public static boolean Save(Context context,M_UserInfo mo)
	{
		//先删除
		String mSql="Delete from SysUser where UserCode="+SqlString.GetQuoteString(mo.user_name);
		// The delete keeps one row per user code, so saving the same user twice replaces the row
		// instead of duplicating it.
		Database df=new Database(context);
		try{
			//1、删除数据上次登录用户数据
			df.ExcuteSql(mSql);
			
			//2、写入当前新的用户数据
			mSql="Insert Into SysUser(UserCode,UserName,ShopNo,ShopName,pwd,EnPwd) values("+SqlString.GetQuoteString(mo.user_name)+
					","+SqlString.GetQuoteString(mo.User_name2)+","+SqlString.GetQuoteString(mo.Khdm)+ 
					","+SqlString.GetQuoteString(mo.Khmc)+","+SqlString.GetQuoteString(mo.pwd)+
					","+SqlString.GetQuoteString(mo.EnPwd)+")"; 
    		System.out.println("Login:"+mo.user_name);
			// Success means the insert touched at least one row; any exception from either
			// statement falls through to false.
			if(df.ExcuteSql(mSql)>0)
				return true;
		}catch(Exception ex){
			
		}finally{
			df.close(context);
		}
		return false;
	}
}
