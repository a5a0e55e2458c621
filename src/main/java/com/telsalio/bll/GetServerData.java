package com.telsalio.bll;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsalio.model.M_BarcodeInfo;
import com.telsalio.model.M_BrandInfo;
import com.telsalio.model.M_ColorInfo;
import com.telsalio.model.M_CustomerInfo;
import com.telsalio.model.M_GoodsInfo;
import com.telsalio.model.M_GoodsSearch;
import com.telsalio.model.M_OrderInfo;
import com.telsalio.model.M_OrderInfoU;
import com.telsalio.model.M_SizeInfo;
import com.telsalio.model.M_StockInfo;
import com.telsalio.model.M_StoreInfo;
import com.telsalio.model.M_StoreLocationInfo;
import com.telsalio.model.M_SysConfig;
import com.telsalio.model.M_UserInfo;
import com.telsalio.publics.KSoapWebService;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**************************************************************************************/
/********************************远程获取数据，或提交数据***************************/
/**************************************************************************************/
public class GetServerData {
    //请求数据初始化    
	private static ArrayList<String> arrayList=new ArrayList<String>(); 
	private static ArrayList<String> brrayList=new ArrayList<String>(); 
	private static ArrayList<String> crrayList=new ArrayList<String>();

	/**
	 * 
	 * 加密密码
	 * */
	public static String GetPassword(String pwd) {    
		arrayList.clear();
		brrayList.clear();
		crrayList.clear();
		arrayList.add("passWord");   
		brrayList.add(pwd);
		M_UserInfo tk = new M_UserInfo();
		crrayList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "MD5Encrypt64", arrayList, brrayList);  
		if (crrayList.size() != 1) 
			return "";  
		else 
		{
			String mReturn=crrayList.get(0).toString();
			return mReturn;	
		}
	}

	/**
	 * 
	 * 用户登录判断  
	 * */
	public static M_UserInfo UserLogin(String userName, String pwd) {
		arrayList.clear();
		brrayList.clear();
		crrayList.clear();
		arrayList.add("userName");
		arrayList.add("passWord");
		brrayList.add(userName);
		brrayList.add(pwd);
		M_UserInfo tk = new M_UserInfo();
		crrayList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "UserLoginMsg", arrayList, brrayList); 
		if (crrayList.size() != 1) 
			tk = null;
		else 
		{
			JSONObject jsonObject;
			String json = "";
			json = crrayList.get(0).toString();		
			try
			{     
				jsonObject = new JSONObject(json);
				System.out.println("code:"+jsonObject.optString("code"));
				if (jsonObject.getString("code").equals("1")) 
				{
					JSONObject jsonClild;
					System.out.println("让出空间:"+jsonObject.getString("data"));    
					    
					jsonClild=new JSONObject((jsonObject.getString("data")));
					tk.user_name=jsonClild.getString("user_name");
					tk.User_name2=jsonClild.getString("user_name2");
					tk.Khdm=jsonClild.getString("khdm");
					tk.Khmc=jsonClild.getString("khmc"); 
				} 
				else
				{    
					tk = null;
				}
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace(); 
				tk = null;
			}      
		}
		return tk;
	} 	    
	
	/**
	 * 
	 * 读取基础信息 
	 * */
	public static Object GetBaseData(String userName, String pwd,int type) { 
		arrayList.clear();
		brrayList.clear();
		crrayList.clear();    
		arrayList.add("userName");
		arrayList.add("passWord");
		arrayList.add("type");
		brrayList.add(userName);    
		brrayList.add(pwd);
		brrayList.add(String.valueOf(type));
		M_UserInfo tk = new M_UserInfo();
		crrayList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "GetBaseData", arrayList, brrayList); 
		Object list = null;
		if (crrayList.size() != 1) 
		{ 
			list = null;
		}
		else    
		{ 
			JSONObject jsonObject;
			String json = "";
			json = crrayList.get(0).toString();		
			try
			{
				jsonObject = new JSONObject(json);
				System.out.println("code:"+jsonObject.optString("code"));
				if (jsonObject.getString("code").equals("1")) 
				{ 
					Gson gson=new Gson();
					switch(type)
					{ 
						case 1:
							//商品   
							list=(List<M_GoodsInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_GoodsInfo>>(){}.getType()); 
							break;
						case 2:
							//条码  
							list=(List<M_BarcodeInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_BarcodeInfo>>(){}.getType());
							break;
						case 3:
							//颜色 
							list=(List<M_ColorInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_ColorInfo>>(){}.getType());
							break;    
						case 4:
							//尺码 
							list=(List<M_SizeInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_SizeInfo>>(){}.getType());
							break; 
						case 5:
							//品牌   
							list=null;
							break; 
						case 6:
							//仓库  
							list=(List<M_StoreInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_StoreInfo>>(){}.getType());
							break;  
						case 7:
							//客户   
							list=(List<M_CustomerInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_CustomerInfo>>(){}.getType());
							break;    
						case 8:
							//货品品牌
							list=(List<M_BrandInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_BrandInfo>>(){}.getType());
							break;
						case 9:
							//货品库位 
							list=(List<M_StoreLocationInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_StoreLocationInfo>>(){}.getType());
							break; 
						case 10:
							//下传参数表  
							list=(List<M_SysConfig>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_SysConfig>>(){}.getType());
							break; 
						case 11:
							//下传库存表；
							list=(List<M_StockInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_StockInfo>>(){}.getType());
							break; 
						default:
							list=null;
							break; 
					}
				} 
				else
					list = null;
			}  
			catch (Exception ex) 
			{
				ex.printStackTrace();
				list = null;
	        }        
		}
		return list;
	}
	
	/**
	 * 
	 * 读取订单
	 * */
	public static Object GetData(String userName, String pwd,int Order_Type) { 
		arrayList.clear();
		brrayList.clear();
		crrayList.clear();  
		arrayList.add("userName");  
		arrayList.add("passWord"); 
		arrayList.add("orderType");  
		brrayList.add(userName);   
		brrayList.add(pwd);
		brrayList.add(String.valueOf(Order_Type));
		crrayList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "DownLoadData", arrayList, brrayList);     
		Object list = null;
		if (crrayList.size() != 1) 
		{  
			list = null;
		}
		else    
		{    
			JSONObject jsonObject;
			String json = "";
			json = crrayList.get(0).toString();		
			try
			{
				jsonObject = new JSONObject(json);
				System.out.println("code:"+jsonObject.optString("code"));
				if (jsonObject.getString("code").equals("1")) 
				{ 
					Gson gson=new Gson();
					list=(List<M_OrderInfo>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_OrderInfo>>(){}.getType());
				} 
				else
					list = null;
			}  
			catch (Exception ex) 
			{    
				ex.printStackTrace();
				list = null;
	        }
		} 
		return list;
	}   
	
	/**
	 * 
	 * 提交处理后的订单 
	 * */
	public static boolean UpLoad(String userName, String pwd,M_OrderInfoU mO) 
	{
		arrayList.clear();
		brrayList.clear();
		crrayList.clear();
		arrayList.add("userName");
		arrayList.add("passWord");
		arrayList.add("datas");  
		brrayList.add(userName);   
		brrayList.add(pwd);
		Gson gson=new Gson();
		String jsonStr=gson.toJson(mO,M_OrderInfoU.class);
		System.out.println("JSON:"+jsonStr);
		brrayList.add(jsonStr);  
      	crrayList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "UpLoadData", arrayList, brrayList);     
		boolean list = false;
		if (crrayList.size() != 1) 
		{ 
			list = false;
		}		
		else 
		{ 
			JSONObject jsonObject;
			String json = "";   
			json = crrayList.get(0).toString();		
			try
			{
				jsonObject = new JSONObject(json);
				if (jsonObject.getString("code").equals("1")) 
				{
					list=true;
				} 
				else
					list = false; 
			}  
			catch (Exception ex) 
			{
				ex.printStackTrace();
				list = false;
	        }        
		}
		return list;
	}
	
	/**
	 * 
	 * 条码模糊查询
	 * */
	public static List<M_GoodsSearch> GoodsSearch(String userName, String pwd,String beginDate,String endDate,String sptm) { 
		arrayList.clear();
		brrayList.clear();
		crrayList.clear();

		arrayList.add("userName");
		arrayList.add("passWord");
		arrayList.add("beginDate");
		arrayList.add("endDate"); 
		arrayList.add("sptm");
		brrayList.add(userName);
		brrayList.add(pwd);
		brrayList.add(beginDate);
		brrayList.add(endDate);  
		brrayList.add(sptm); 
		crrayList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "SearchShangPinData", arrayList, brrayList);  
		List<M_GoodsSearch> list = null;
		if (crrayList.size() != 1) 
		{ 
			list = null;
		}
		else    
		{    
			JSONObject jsonObject;   
			String json = "";
			json = crrayList.get(0).toString();		
			try
			{   
				jsonObject = new JSONObject(json);
				System.out.println("code:"+jsonObject.optString("code"));
				if (jsonObject.getString("code").equals("1")) 
				{ 
					Gson gson=new Gson();
					list=(List<M_GoodsSearch>)gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_GoodsSearch>>(){}.getType()); 
				} 
				else
					list = null;
			}  
			catch (Exception ex) 
			{    
				ex.printStackTrace();
				list = null;
	        }
		} 
		return list;
	}     
}
