/*
 * Runs one DNS check: dns makes an HTTP GET to a randomly named host and returns the response
 * body, the status code, or the exception text. exec passes that string to setDnsInfo, which reads
 * a JSON object wrapped in parentheses and copies client and DNS addresses and areas into the
 * shared DetectionDetail, then hands a labelled log line to the listener. Everything runs
 * synchronously on the calling thread.
 */
package com.mivaro.component.net.LDNetDiagnoService;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.component.net.detection.DetectionDetail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LDNetDns {

	public LDNetDns(LDNetDnsListener listener, int mode) {
		mListener = listener;
        this.mode = mode;
	}

	public interface LDNetDnsListener {
		void OnNetDnsFinished(String log);
	}

	public LDNetDnsListener mListener;
    public final int mode;

    /**
     * Returns one of three forms: the body with a newline after each line, "responseCode:" plus
     * the code when it is not 200, or the exception's toString.
     */
    public  String dns(){
        HttpURLConnection conn = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String result = null;
        try {
            long mills = System.currentTimeMillis();
            // nextInt(900) yields 0..899, so ipend is 100..999 and always adds exactly three
            // digits to the host label.
            int ipend = new Random().nextInt(900) + 100;
            String ip = "7563614540466" + ipend + ".testns.cdnunion.net"
                    + "/?callback=jQuery18102853321498259902_1442981784438&_=" + mills;
            Log.i("ping", "ip"+mills);
            URL url = new URL("http://" + ip);
            conn = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request and blocks until the status line arrives or an
            // exception is thrown.
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                isr=new InputStreamReader(is,"utf-8");
                br = new BufferedReader(isr);
                StringBuilder builder = new StringBuilder();
                String temp = null;
                while ((temp = br.readLine()) != null) {
                    // readLine drops line terminators, so one newline is added per line; for
                    // example a body "a" becomes "a\n".
                    builder.append(temp+ "\n");
                }
                is.close();
                Log.i("ping", "ip"+builder);
                result = builder.toString();

            } else {
                result = "responseCode:" + status;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including DNS or connect errors, becomes the returned text rather than
            // propagating.
            result = e.toString();
        } finally {
            // The reader and stream are closed separately, and the connection is disconnected
            // afterwards regardless of which branch ran.
            if (isr!=null){
                try {
                    isr.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

	/**
	 * Runs the DNS check and reports the result to the listener.
	 */
	public void exec() {
        // The raw result, whether body, code or error text, is both parsed and passed to the
        // listener.
        String dnsResult = dns();
        setDnsInfo(dnsResult);
        Log.i("dns","status"+dnsResult);
        String logInfo = "dns检测---出口ip＋dns检测：" + dnsResult;
        // The listener is called unconditionally, so it must be non-null.
        mListener.OnNetDnsFinished(logInfo);
	}

    /**
     * Returns without change on an empty result; the shared detail is only written when the JSON
     * carries all three expected keys.
     */
    private void setDnsInfo(String dnsResult) {
        if (TextUtils.isEmpty(dnsResult)) {
            return;
        }
        if (dnsResult.contains("(") && dnsResult.contains(")")) {
            // Takes the text between the first "(" and the last ")"; for "cb({\"k\":1})\n" start
            // is 3, end is 10 and the substring is {"k":1}.
            int start = dnsResult.indexOf("(")+1;
            int end = dnsResult.lastIndexOf(")");
            // start < end rejects text where ")" comes before "(" or where nothing lies between
            // them.
            if (start>=0 && end>0 && start < end) {
                String content = dnsResult.substring(start, end);
                DetectionDetail detail = DetectionDetail.getDetail();

                try {
                    JSONObject json = new JSONObject(content);
                    if (json.has("client") && json.has("dns")
                            && json.has("isSameArea")) {
                        // Fields are assigned one at a time, so if a later lookup throws, the
                        // values already written stay in the detail.
                        detail.isAreaSame = json.getBoolean("isSameArea");
                        JSONObject client = json.getJSONObject("client");
                        detail.exportIp = client.getString("ip");
                        detail.ipArea = client.getString("area");
                        JSONObject dns = json.getJSONObject("dns");
                        detail.exportDns = dns.getString("ip");
                        detail.dnsArea = dns.getString("area");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
