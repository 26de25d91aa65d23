/*
 * Sends one HTTP request per execute call to a fixed URL with the Apache client, then hands back
 * the status and body as text. Callers first fill shared state: addParam builds the JSON body,
 * addFormData the form fields and addHeader a single extra header. They then call one execute
 * method, which reads that state without clearing it, so a second call resends the same data.
 * Every execute method returns a map with the keys "code" and "body", or an empty map if the
 * request threw, since each failure is only printed.
 */
package com.example.administrator.jarol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds the request for one URL; the add methods set its fields and the execute
 * methods read them.
 */
public class APIClient {
    /**
     * JSON body sent by executePost, executePut, executePuts and executeDelete; adding a key again
     * replaces its earlier value.
     */
    JSONObject data = new JSONObject();
    /**
     * Form fields, read only by executePutForm.
     */
    Map<String,String> map = new HashMap<String, String>();
    String url;
    /**
     * Only one extra header is kept, so a second addHeader call replaces both the earlier name and
     * value.
     */
    String headerName;
    String headerValue;
    String data_txt;
    public APIClient(String url_local){
        // The URL goes through local once here, so a later change to the system property does not
        // reach this client.
        url = local(url_local);
    }

    //服务器地址：系统属性jarol.server可把代码里的服务器主机换成别的主机（如127.0.0.1）
    public static String local(String address){
        // The property's default is the same text that replace searches for, so with the property
        // unset the address comes back unchanged; when it is set, only the host part is swapped
        // and the port and path stay as they were.
        return address.replace("203.0.113.10", System.getProperty("jarol.server", "203.0.113.10"));
    }


    public void addHeader(String name,String value){
        headerName = name;
        headerValue = value;
    }
    public void addParam(String key,String val){
        try {
            // If put throws, the stack trace is printed and the key is left out of the body.
            data.put(key,val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void addParam(String key,int val){
        try {
            data.put(key,val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void addFormData(String key,String val){
        // Adding the same key twice keeps only the last value.
        map.put(key,val);
    }
    public Map executePost(){
        // A new client is built for each call, so no connection or cookie state carries over
        // between requests.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader(headerName,headerValue);
        httpPost.setHeader("content-type","application/json");
        Map<String, String> dictionary = new HashMap<String, String>();
        try {
            // The body is the JSON text encoded as UTF-8, so non-ASCII values such as Chinese
            // names arrive intact.
            StringEntity entity = new StringEntity(data.toString(),"UTF-8");
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity responseEntity = response.getEntity();
            int status_code = response.getStatusLine().getStatusCode();
            // Reading the entity as a string consumes the whole response whatever the status, so
            // an error reply such as a 400 still lands in "body" for the caller to parse.
            String result = EntityUtils.toString(responseEntity);
            // The status is stored as text, e.g. 200 becomes "200", because the map holds only
            // strings.
            dictionary.put("code",String.valueOf(status_code));
            dictionary.put("body",result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If any caught exception was thrown, the puts above never ran, so the caller gets an
        // empty map and get("body") yields null.
        return dictionary;
    }
    public Map executeGet() {
        HttpClient httpClient = new DefaultHttpClient();
        // A GET sends only the headers; the JSON params are not attached to this request.
        HttpGet httpget = new HttpGet(url);
        httpget.addHeader(headerName, headerValue);
        httpget.addHeader("content-type", "application/json");
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        Map<String, String> dictionary = new HashMap<String, String>();
        try {
            StringEntity entity = new StringEntity(data.toString(), "UTF-8");
            HttpResponse response = httpClient.execute(httpget);
            int status_code = response.getStatusLine().getStatusCode();
            HttpEntity responseEntity = response.getEntity();
            String result = EntityUtils.toString(responseEntity);
            dictionary.put("code", String.valueOf(status_code));
            dictionary.put("body", result);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }
    public Map executeDelete(){
        HttpClient httpClient = new DefaultHttpClient();
        // MyHttpDelete is used because it accepts an entity, which lets the JSON body go out with
        // the delete.
        MyHttpDelete httpDelete = new MyHttpDelete(url);
        httpDelete.addHeader(headerName,headerValue);
        httpDelete.addHeader("content-type","application/json");
        ResponseHandler responseHandler = new BasicResponseHandler();
        Map<String, String> dictionary = new HashMap<String, String>();
        try {
            StringEntity entity = new StringEntity(data.toString(),"UTF-8");
            httpDelete.setEntity(entity);
            HttpResponse response = httpClient.execute(httpDelete);
            int status_code = response.getStatusLine().getStatusCode();
            HttpEntity responseEntity = response.getEntity();
            String result = EntityUtils.toString(responseEntity);
            dictionary.put("code",String.valueOf(status_code));
            dictionary.put("body",result);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }
    /**
     * Works step for step like executePost, but with the PUT method.
     */
    public Map executePut() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPut httpPut = new HttpPut(url);
        httpPut.setHeader(headerName, headerValue);
        httpPut.setHeader("content-type", "application/json");
        Map<String, String> dictionary = new HashMap<String, String>();
        try {
            StringEntity entity = new StringEntity(data.toString(), "UTF-8");
            httpPut.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPut);
            HttpEntity responseEntity = response.getEntity();
            int status_code = response.getStatusLine().getStatusCode();
            String result = EntityUtils.toString(responseEntity);
            dictionary.put("code", String.valueOf(status_code));
            dictionary.put("body", result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }

    public Map executePutForm(){
        HttpClient httpClient = new DefaultHttpClient();
        HttpPut httpPut = new HttpPut(url);
        // Only the form content type is set; the value given to addHeader is not sent with this
        // request.
        httpPut.setHeader("content-type","application/x-www-form-urlencoded");
        Map<String, String> dictionary = new HashMap<String, String>();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        if(map!=null){
            for(Map.Entry<String, String> entry:map.entrySet()){
                nvps.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
            }
        }
        try {
            StringEntity entity = new StringEntity(data.toString(),"UTF-8");
            // The body comes from the form map alone, URL-encoded as UTF-8: {a=1, b=x y} becomes
            // a=1&b=x+y, in the HashMap's iteration order.
            httpPut.setEntity(new UrlEncodedFormEntity(nvps,"utf-8"));
            HttpResponse response = httpClient.execute(httpPut);
            HttpEntity responseEntity = response.getEntity();
            int status_code = response.getStatusLine().getStatusCode();
            String result = EntityUtils.toString(responseEntity);
            dictionary.put("code",String.valueOf(status_code));
            dictionary.put("body",result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }

    /**
     * Builds the same JSON PUT as executePut, step for step.
     */
    public Map executePuts() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPut httpPut = new HttpPut(url);
        httpPut.setHeader(headerName, headerValue);
        httpPut.setHeader("content-type", "application/json");
        Map<String, String> dictionary = new HashMap<String, String>();
        try {
            StringEntity entity = new StringEntity(data.toString(), "UTF-8");
            httpPut.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPut);
            HttpEntity responseEntity = response.getEntity();
            int status_code = response.getStatusLine().getStatusCode();
            String result = EntityUtils.toString(responseEntity);
            dictionary.put("code", String.valueOf(status_code));
            dictionary.put("body", result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }



}
