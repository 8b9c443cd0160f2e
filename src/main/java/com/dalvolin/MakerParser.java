/*
 * Looks up vehicle data for a 17-character identification number. A Volley GET asks the server for
 * request instructions under "maker_header". If the server answers OK, a background thread sends
 * that outbound request, posts the fetched page back to the server with mode=viUpdate, and calls
 * getMakerSite_callback in the WebView when the server's reply is OK. Each failure calls
 * failConnection, which calls the same callback with 0. All WebView calls go through mWeb.post.
 */
package com.dalvolin;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakerParser {
	
    /**
     * Trimmed in the constructor; StartParser requires exactly 17 characters.
     */
    public String viNumber = "";
    /**
     * Sent as the Cookie header of the outbound request; nothing here changes it from empty.
     */
    String m_cookies = "";
    private static final String TAG = "com.dalvolin.MakerParser";
    /**
     * Sent back to the server as viFlag with the fetched page.
     */
    private int makerKey = 0;
    /**
     * Holds first the fetched page and then the server's reply to it, which nextGathering parses
     * as JSON.
     */
    private String resultHtml= "";
    private String carName = "";
    private Integer price = 0;
    private Integer price2 = 0;
    
    static final int REGISTRATION_TIMEOUT = 10;
    static final String DEFINEURL = "http://www.carsite.example/ext/makerParser.php";
    Context context = null;
    WebView mWeb = null;
    JSONObject m_response;

    public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
	
	

	public Integer getPrice2() {
		return price2;
	}

	public void setPrice2(Integer price2) {
		this.price2 = price2;
	}

	public String getResultHtml() {
		return resultHtml;
	}

	public void setResultHtml(String resultHtml) {
		this.resultHtml = resultHtml;
	}

    // 1 - Hundai , 2 - Kia
    static final int MAKERHYUNDAI = 1;
    static final int MAKERKIA = 2;

    /**
     * Returns false without sending anything unless the length is exactly 17; true only means the
     * request was queued.
     */
    public boolean StartParser() {

    	if( viNumber.length() != 17 )
    		return false;
    	
        Log.d("EMEYE", "StartParser()");
        sendRequest();
        return true;
    }
    
    public MakerParser(Context ctx, WebView web, int maker, String inputnumber) {
        makerKey = maker;
        viNumber = inputnumber.trim();
        context = ctx;
        mWeb = web;
    }
    
    public void sendRequest() {
    	// Instantiate the RequestQueue.
    	final RequestQueue queue = Volley.newRequestQueue(context);
    	// The number is appended as-is as the query value.
    	String url = DEFINEURL+"?mode=request&viNumber="+viNumber;
    	 
    	// Request a JSON response from the provided URL.
    	JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
		   new Response.Listener<JSONObject>() {

    		    public void onResponse(JSONObject response) {
    		    	// Each call builds its own queue, which is stopped as soon as either callback
    		    	// runs.
    		    	queue.stop();
    		    	try {
						if(response.getString("result").equals("OK")) {
							m_response = response;
				            // 가져오기 코드가 정상일때만 생성
				            Thread regThread = new Thread() {
				            	public void run() {
				            		nextGathering(m_response);
				            	}
				            };
				            regThread.start();
							
						} else {
							failConnection();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						failConnection();
					}    		        	
    		    }
    		}, new Response.ErrorListener() {

    		    public void onErrorResponse(VolleyError error) {
    		    	queue.stop();
					failConnection();
    		    }
    		});
    	// Add the request to the RequestQueue.
    	queue.add(stringRequest);
    }
    
    
    public void nextGathering(JSONObject response) {
    	
    	try {
    		HttpURLConnection urlCon = null;
    		OutputStream out;

    		// The server's copy of the number shadows the field and is used in both requests and
    		// in the callback.
    		final String viNumber = response.getString("viNumber");
    		String dataStr = "";
    		// Describes the outbound request: target url, body prefix, header list, user agent, a
    		// post flag where "1" means POST, and referer.
    		JSONObject maker_header = response.getJSONObject("maker_header");
			String url = maker_header.getString("url");
			String data = maker_header.getString("data");
			JSONArray header = maker_header.getJSONArray("header");
			String user_agent = maker_header.getString("user_agent");
			String post = maker_header.getString("post");
			String referer = maker_header.getString("referer");

            try {
	            	// 순서 지켜서 endcode를 유지해야함    			
	            	dataStr = data+viNumber;
	            	urlCon = (HttpURLConnection)(new URL(url)).openConnection();
	            	if(post.equals("1"))
	            		urlCon.setRequestMethod("POST");
	            	else
	            		urlCon.setRequestMethod("GET");
	            	urlCon.setRequestProperty("Cookie", m_cookies);
	            	
	        		for(int i=0; i<header.length(); i++) {
	        			String str = header.getString(i);
	        			// Limit 2 splits only at the first colon, so "Accept: text/html" gives
	        			// "Accept" and, after trim, "text/html"; entries without a colon are
	        			// skipped.
	        			String [] hd = str.split(":", 2);
	        			if(hd.length== 2)
	        				urlCon.setRequestProperty(hd[0], hd[1].trim());
	        		}
	            	urlCon.setRequestProperty("Referer", referer);
	            	urlCon.setRequestProperty("User-Agent", user_agent);
	            	urlCon.setDoOutput(true);
	            	urlCon.setDoInput(true);
				    
				    out = urlCon.getOutputStream();
	            	
				    // The body goes out as EUC-KR bytes, while the reply is decoded as UTF-8.
				    out.write(dataStr.getBytes("euc-kr"));
					out.flush();
					out.close();
					
				    // Only HTTP 200 fills resultHtml; otherwise it keeps its earlier value, which
				    // is "" on first use and fails the check below.
				    if (urlCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
				    	InputStream in  = urlCon.getInputStream();
	                    BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
	                    String str;
	                    StringBuilder buf = new StringBuilder();
	                    while((str=reader.readLine())!=null) {
	                    	// readLine drops line ends, so '\n' is added back after each line.
	                    	buf.append(str).append('\n');
	                    }			    	
	                    	
					    resultHtml = buf.toString();
				    }
				    
				    urlCon.disconnect();
				    
		            // 결과가 없으면 바로 에러 return
		            if("".equals(resultHtml)) {
						failConnection();
		            	return;
		            }
	            
				    // 결과값을 서버로 전송
		            dataStr = "mode=viUpdate&viNumber="+viNumber+"&viFlag="+makerKey+"&htmldata="+URLEncoder.encode(resultHtml,"utf-8");
	            	urlCon = (HttpURLConnection)(new URL(DEFINEURL)).openConnection();
	            	urlCon.setRequestMethod("POST");
	            	urlCon.setRequestProperty("Accept", "text/html, application/xhtml+xml, */*");
	            	urlCon.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 1.0.3705; .NET CLR 1.1.4322; Media Center PC 4.0)");
	            	urlCon.setDoOutput(true);
	            	urlCon.setDoInput(true);
				    
				    out = urlCon.getOutputStream();
	            	
				    out.write(dataStr.getBytes("euc-kr"));
					out.flush();
					out.close();
					
				    if (urlCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
				    	InputStream in  = urlCon.getInputStream();
	                    BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
	                    String str;
	                    StringBuilder buf = new StringBuilder();
	                    while((str=reader.readLine())!=null) {
	                    	buf.append(str).append('\n');
	                    }
					    
					    resultHtml = buf.toString();
				    }
				    urlCon.disconnect();
	            	
				} catch(Exception err) {
					err.printStackTrace();
					failConnection();
		            return;
				}

	        // 결과가 없으면 바로 에러 return
	        if(!"".equals(resultHtml)) {
	    	    JSONObject jresult;
	            String result = "";
	    		try {
	    			// The server's reply must be a JSON object whose result is "OK".
	    			jresult = new JSONObject(resultHtml);
	                result = jresult.getString("result");

	    		} catch (JSONException e) {
	    			failConnection();
	    			e.printStackTrace();
	    			return;
	    		}


	    		if(result.equals("OK")) {
	    			
	    			Log.d("EMEYE", resultHtml);
	                
	              // This code runs on the background thread, so loadUrl is posted to the WebView's
	              // thread.
	              mWeb.post(new Runnable() {
					@Override
					public void run() {
			                // quoted as a JavaScript string; loadUrl decodes %XX in a javascript: URL, so % goes as %25
			                mWeb.loadUrl("javascript:getMakerSite_callback("+MAKERKIA+", "+"'TEMP'"+", "+"0"+", "+JSONObject.quote(viNumber).replace("%", "%25")+", 0);");
					}
				});
		            
	    			// WebView로 실제적인 데이터 전송(이쪽에서 직접)
	    			// javascript의 callback 함수 호출해야함
	    				    			
	    		// 에러
	    		} else {
					failConnection();
	    		}
	        } else {
				failConnection();
	        }
    	} catch (JSONException e) {
    		e.printStackTrace();
    		failConnection();
    	}
    }
    
    /**
     * Tells the page that the lookup failed by calling the callback with 0. Posting lets it be
     * called from the Volley callbacks or the background thread.
     */
    public void failConnection() {
        mWeb.post(new Runnable() {
			@Override
			public void run() {
		        mWeb.loadUrl("javascript:getMakerSite_callback("+"0"+");");
			}
		});
    }
    
    
}
