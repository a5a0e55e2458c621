/*
 * Holds the web service address as a public constant.
 */
package com.telsalio.bll;

public class Upload {
    /**
     * Web服务器地址
     */
	public static final String WEBSERVICEADDRESS = "http://203.0.113.10:9003/PDADataService.asmx"; 
}
