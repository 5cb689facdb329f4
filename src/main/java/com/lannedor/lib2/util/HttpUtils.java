/*
 * Helpers that turn Bundles of string values into pieces of an Apache HttpClient request: URL
 * query strings, form name-value pairs, headers, client parameters and a form-encoded body entity.
 * A network check throws before a request is attempted. Every Bundle-based helper reads values
 * with getString and walks keys in keySet order. Empty or null input gives an empty string from
 * the query encoder and null from the other builders, and callers must handle that null.
 */
package com.lannedor.lib2.util;

import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {
    
    private static final String TAG = "HttpUtils";
    
    private static final int MAX_RETRIES = 3;
    private static final int SOCKET_BUFFER_SIZE = 8192;
    private static final int SOCKET_TIMEOUT = 10000;
    private static final int MAX_CONNECTIONS = 10;
    
    /**
     * Check device network connection. Throw {@code NetworkException} if no connection
     */
    public static void checkNetwork(Context ctx) throws NetworkException {
        // A network that is still connecting counts as available, as NetworkUtils decides.
        if (!NetworkUtils.isConnectedToNetwork(ctx)) {
            throw new NetworkException("Network connection problem");
        }
    }

    public static String encodeParams(Bundle params) {
        // Prefixes the query with ?; for example {q: "a b"} becomes "?q=a+b".
        return encodeParams("?", params);
    }
    
    public static String encodeParams(String startStr, Bundle params) {
        // Returns an empty string, not the bare prefix, when there are no params.
        if (params == null || params.isEmpty()) {
            return "";
        }
        
        StringBuffer result = new StringBuffer(startStr);
        
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String param = iterator.next();
            
            try {
                // Both name and value are URL-encoded as UTF-8, so a space becomes + and & becomes
                // %26. The separator is added only while more keys follow, so the result has no
                // trailing &.
                result.append(URLEncoder.encode(param, "utf-8"));
                result.append("=");
                result.append(URLEncoder.encode(params.getString(param), "utf-8"));
                
                if (iterator.hasNext()) {
                    result.append("&");
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Wrong encoding");
            }
        }
        
        return result.toString();
    }
    
    public static String encodeString(String str) {
        String result = null;
        
        try {
            // Returns null, after a debug log entry, when encoding fails.
            result = URLEncoder.encode(str.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.d(TAG, "--- Error encoding path = " + str);
        }
        
        return result;
    }

    public static List<NameValuePair> createNameValuePairs(Bundle params) {
        // Stays null for a null or empty bundle rather than becoming an empty list.
        List<NameValuePair> nameValuePairs = null;
        if (params != null && !params.isEmpty()) {
            nameValuePairs = new ArrayList<NameValuePair>();
            
            // Iterate over params and build name->value pairs
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String param = iterator.next();
                nameValuePairs.add(new BasicNameValuePair(param, params.getString(param)));
            }
        }
        
        return nameValuePairs;
    }
    
    public static Header[] createHeaders(Bundle headers) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        
        List<Header> list = new ArrayList<Header>();
        
        Iterator<String> iterator = headers.keySet().iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            list.add(new BasicHeader(name, headers.getString(name)));
        }
        
        // The array keeps the order in which the keys were read.
        return list.toArray(new Header[list.size()]);
    }
    
    public static HttpParams createParams(Bundle httpParams) {
        HttpParams params = null;
        
        if (httpParams != null && !httpParams.isEmpty()) {
            params = new BasicHttpParams();
            
            Iterator<String> iterator = httpParams.keySet().iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                // Values are stored as String objects and are not converted to numbers.
                params.setParameter(name, httpParams.getString(name));
            }
        }
        
        return params;
    }
    
    public static HttpEntity createStringEntiry(String queryString) throws UnsupportedEncodingException {
        // Marks the body as an HTML form submission, so the string should already be in
        // name=value&... form, for example the output of encodeParams("", bundle).
        StringEntity entity = new StringEntity(queryString);
        entity.setContentType("application/x-www-form-urlencoded");
        entity.setContentEncoding("ASCII");
        
        return entity;
    }

}
