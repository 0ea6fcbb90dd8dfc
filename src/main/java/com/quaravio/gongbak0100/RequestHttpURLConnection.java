/*
 * Sends a form-encoded POST and returns the whole reply body as one string. It returns null on a
 * non-200 status, a malformed URL or an I/O failure. Parameters are joined as key=value pairs and
 * written as UTF-8, and the connection is disconnected in the finally block on every path.
 */
package com.quaravio.gongbak0100;

import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

class RequestHttpURLConnection {

    public String request(String _url, ContentValues _params) {


        HttpURLConnection urlConn = null;
        StringBuffer sbParams = new StringBuffer();

        if (_params == null)
            sbParams.append("");

        else {
            // isAnd turns true after the first pair only when there are two or more entries, so
            // "&" goes before every pair except the first. For example, a=1 and b=2 give a=1&b=2,
            // and appname alone gives appname=0100_A.
            boolean isAnd = false;
            String key;
            String value;
            for(Map.Entry<String, Object> parameter:_params.valueSet()){
                key = parameter.getKey();
                value = parameter.getValue().toString();

                if (isAnd)
                    sbParams.append("&");

                sbParams.append(key).append("=").append(value);

                if (!isAnd)
                    if (_params.size() >= 2)
                        isAnd = true;
            }
        }

        try{
            URL url = new URL(_url);
            urlConn = (HttpURLConnection) url.openConnection();

            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            String strParams = sbParams.toString();



            OutputStream os = urlConn.getOutputStream();
            os.write(strParams.getBytes("UTF-8"));
            os.flush();
            os.close();

            if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
            String line;
            String page = "";

            // readLine strips line terminators, so the lines are concatenated with no separator.
            while((line = reader.readLine()) != null){
                page += line;

            }
            return page;
        }catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
            } finally {
                if(urlConn != null)
                    urlConn.disconnect();
            }

        // This is reached only after a caught exception, because every path that completes returns
        // earlier.
        return null;
    }

}
