/*
 * Calls a SOAP 1.1 web service over plain HttpURLConnection and returns the text of the method's
 * Result element. getSoapData builds the envelope from parallel name and value lists, escaping
 * only the values. It POSTs the envelope and rejects any status other than 200. It then walks the
 * response with a pull parser until it finds the first element whose local name is methodName plus
 * "Result". readText is package-visible and is also used by UpdateManager to read a plain-text
 * response.
 */
package com.telsalio.publics;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 调用 WebService（SOAP 1.1），直接用 HttpURLConnection 发送请求。
 * 返回值：成功时列表里只有一个元素，即 <方法名Result> 的文本；任何失败都返回空列表（不会返回 null）。
 */
public class KSoapWebService {
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Applied separately to connecting and to each read, so a slow response can take longer than
     * 10 seconds in total.
     */
    private static final int TIMEOUT = 10000;//连接、读取超时（毫秒）

    public static ArrayList<String> getSoapData(String url, String methodName, ArrayList<String> names, ArrayList<String> values) {
        ArrayList<String> result = new ArrayList<String>();
        HttpURLConnection conn = null;
        try {
            //组织请求报文
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
            sb.append("<").append(methodName).append(" xmlns=\"").append(NAMESPACE).append("\">");
            if (names != null) {
                for (int i = 0; i < names.size(); i++) {
                    // A name with no matching value is sent as an empty element; values beyond the
                    // last name are ignored.
                    String value = (values != null && i < values.size()) ? values.get(i) : "";
                    sb.append("<").append(names.get(i)).append(">");
                    // Only the value is escaped; method and parameter names go into the XML as
                    // given.
                    sb.append(escape(value));
                    sb.append("</").append(names.get(i)).append(">");
                }
            }
            sb.append("</").append(methodName).append(">");
            sb.append("</soap:Body></soap:Envelope>");
            // The byte length, not the character count, is needed for the fixed-length mode below.
            byte[] body = sb.toString().getBytes("UTF-8");

            //发送请求
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
            // Sends a Content-Length of exactly body.length and streams without buffering the
            // whole request again.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
                os.flush();
            } finally {
                os.close();
            }

            //只接受 HTTP 200
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                System.out.println("WebService 返回 HTTP " + conn.getResponseCode() + "：" + methodName);
                return result;
            }
            String response = readText(conn.getInputStream());

            //解析 <方法名Result> 的文本
            String resultName = methodName + "Result";
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(response));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Comparing local names lets both <GetDataResult> and a prefixed <x:GetDataResult>
                // match.
                if (eventType == XmlPullParser.START_TAG && resultName.equals(localName(parser.getName()))) {
                    StringBuilder text = new StringBuilder();
                    int depth = parser.getDepth();
                    eventType = parser.next();
                    // Collects every text node down to the matching end tag, including text in
                    // nested elements, so <GetDataResult><a>x</a>y</GetDataResult> yields "xy".
                    while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                            && eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.TEXT) {
                            text.append(parser.getText());
                        }
                        eventType = parser.next();
                    }
                    // Only the first matching element is returned, so the list holds at most one
                    // string.
                    result.add(text.toString());
                    return result;
                }
                eventType = parser.next();
            }
            System.out.println("WebService 返回中没有 " + resultName);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing keeps the documented rule that any failure yields an empty list.
            result.clear();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    //读出全部内容（UTF-8），并关闭流
    static String readText(InputStream is) throws java.io.IOException {
        // Decodes once after all chunks are read, so a multi-byte UTF-8 character split across two
        // 4096-byte reads is not broken.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            is.close();
        }
    }

    //去掉名称空间前缀，只比较本地名
    private static String localName(String name) {
        // Returns everything after the first colon, so "soap:Body" becomes "Body".
        if (name == null) return "";
        int i = name.indexOf(':');
        return i >= 0 ? name.substring(i + 1) : name;
    }

    //XML 转义
    private static String escape(String value) {
        // Null becomes empty text; the five XML special characters are replaced with entities, so
        // "a<b" is sent as "a&lt;b".
        if (value == null) return "";
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
