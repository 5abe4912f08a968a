/*
 * Three blocking HTTP helpers that return a response body as a string. postFormData writes a
 * multipart/form-data POST by hand over HttpURLConnection from a map of fields, while sendGet and
 * sendPost use the bundled OkHttp client and build a new client for each call. Each helper blocks
 * its calling thread until the response is read, so none can run on the Android main thread.
 */
package org.cocos2dx.javascript.Soul;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;
import org.cocos2dx.okhttp3.Response;

public class SoulHttp {

    public static String postFormData(String actionUrl, Map<String, Object> params) throws Exception {
        URL url = new URL(actionUrl);

        HttpURLConnection httpUrl = null;
        OutputStream outputStream = null;
        BufferedReader reader = null;
        String response = null;
        try {
            httpUrl = (HttpURLConnection) url.openConnection();

            // Multipart framing prefixes the boundary with two hyphens, which is why the parts
            // below start with six hyphens instead of four.
            httpUrl.setRequestProperty("Content-Type", "multipart/form-data; boundary=----footfoodapplicationrequestnetwork");
            httpUrl.setDoOutput(true);
            httpUrl.setDoInput(true);

            httpUrl.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
            httpUrl.setRequestProperty("Accept", "*/*");
            httpUrl.setRequestProperty("Range", "bytes=");
            // Connecting may take up to 8 s and each read up to 20 s before a timeout exception.
            httpUrl.setConnectTimeout(8000);
            httpUrl.setReadTimeout(20000);
            httpUrl.setRequestMethod("POST");

            StringBuffer sb = new StringBuffer();

            outputStream = httpUrl.getOutputStream();

            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // The buffer is reused for each field: it is cleared, filled with one part and
                // written in one go.
                sb.delete(0, sb.length());
                sb.append("------footfoodapplicationrequestnetwork\r\n");

                Object obj = entry.getValue();

                if (obj instanceof File) {

                } else {
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n");
                    sb.append("\r\n");
                    // A value is written in its toString form, and getBytes uses the platform
                    // default charset.
                    sb.append(entry.getValue());
                    sb.append("\r\n");

                    outputStream.write(sb.toString().getBytes());
                }

            }
            // With an empty map no closing delimiter is added, and the still-empty buffer writes
            // nothing.
            if (params.size() > 0) {
                sb.delete(0, sb.length());
                sb.append("------footfoodapplicationrequestnetwork--\r\n");
            }

            // For a non-empty map the buffer now holds only the closing delimiter.
            byte[] buffer = sb.toString().getBytes();
            outputStream.write(buffer);
            try {
                reader = null;
                httpUrl.connect();
                // Only status 200 reads the body; any other status returns an empty string.
                int res = httpUrl.getResponseCode();
                String body = "";
                if (res == 200) {
                    reader = new BufferedReader(new InputStreamReader(httpUrl.getInputStream(), "UTF-8"));
                    String dataLine;
                    while ((dataLine = reader.readLine()) != null) {
                        // Lines are joined without their line breaks.
                        body += dataLine;
                    }
                }
                response = body;
            } catch (Exception e) {
                System.out.println("发生异常");
            }

        } finally {
            try {
                // Close errors are swallowed so they never replace the result or an earlier
                // exception.
                outputStream.close();
                if (reader != null)
                    reader.close();
            } catch (Exception ex) {

            }
            if (httpUrl != null)
                httpUrl.disconnect();
        }
        return response;
    }

    public static String sendGet(String baseUrl, String query) throws IOException {
        // The query is appended as given, so it must already be URL-encoded.
        String getUrl = baseUrl + "?" + query;
        Request request = new Request.Builder().url(getUrl).get().build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        // The status code is not checked: the body of any response is returned.
        return response.body().string();
    }


    public static String sendPost(String baseUrl, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(baseUrl).post(body).build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }


}
