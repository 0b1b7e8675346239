package com.qualara.java_client.licensing;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.spss.common.licensing.IExternalBrowser;
import com.ibm.spss.common.licensing.LicenseManager;
import com.qualara.java_client.core.common.CommandLine;
import com.qualara.uitools.util.TraceSettings;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.http.HttpHeader;

public class ReactUIBrowser implements IExternalBrowser{
	
	/**
	 * Built once in the constructor and used as the body of every failure response; its string
	 * form is the authenticate request body. The same instance is handed out each time, so a
	 * change to it by a receiver would show up in later responses.
	 */
	private JSONObject emptyJson;
	private String emptyJsonStr;
	
	public ReactUIBrowser() {
		emptyJson = new JSONObject();
		emptyJsonStr = emptyJson.toString(); 
	}

	/**
	 * The server's first reply is returned only when the POST fails. A 200 JSON reply is replaced
	 * by SPSSLic's authentication response once that is ready. postData is only passed into the
	 * response objects.
	 */
	public IExternalBrowser.HttpMsgResponse authenticate(String postData, List<String> cookies) {
    TraceSettings.trace1("POST to /license/authenticate)", 15);
		String authenticatePostUrl = "http://127.0.0.1:" +  com.qualara.java_client.core.common.CommandLine.getReactServerPortNumber() + "/license/authenticate";
		
		System.out.println("authenticate is POSTING:\"" + emptyJson + "\" to url:" + authenticatePostUrl);
		System.out.println("java core waiting for user to authenticate");	
		boolean success = true;

		IExternalBrowser.HttpMsgResponse r;
		// Redirects are disabled, so a 3xx reply keeps its own status and takes the failure
		// branch.
		HttpClient client = new org.eclipse.jetty.client.HttpClient();
		client.setFollowRedirects(false);
		try {
			client.start();
		  Request request = client.POST(authenticatePostUrl);
		  request.header(HttpHeader.ACCEPT, "application/json");
	  	request.header(HttpHeader.CONTENT_TYPE, "application/json");
			request.content(new StringContentProvider(emptyJsonStr), "application/json; charset=utf-8");
			ContentResponse response = request.send();
			// Defaults to 404 so that a null response is treated as a failed request; the && below
			// then short-circuits before response is dereferenced.
			int status = 404;
			if (response != null) {
				status = response.getStatus();
			}		
			// The media type must be exactly application/json; any other status or type counts as
			// failure and skips the wait below.
			if ((status == 200) && (response.getMediaType().compareTo("application/json") == 0)) {
				JSONObject json = JSONObject.parse(response.getContentAsString());
				r = new IExternalBrowser.HttpMsgResponse(status, json, postData, response.getMediaType(), response.getEncoding());
			}
			else {
				r = new IExternalBrowser.HttpMsgResponse(status, this.emptyJson, postData, "", "");
				success = false;
			}			
		} catch (Exception e) {
			e.printStackTrace();
			r = new IExternalBrowser.HttpMsgResponse(404, this.emptyJson, postData, "", "");
			success = false;
		}
		System.out.println("ReactUIBrowser authenticate response: status=" + r.getStatus() + "\n  url=" + r.getURL() + "\n  charset" + r.getCharSet() + "\n  mimetype=" + r.getMimeType() + "\n  json=" + r.getJsonObject().toString());	
		
		if (success) {
			// Counts elapsed time in 50 ms steps. After 1200 sleeps msWaited reaches 60000, resets
			// to zero and minutes goes up by one, so the cap of 525600 minutes takes about a year.
			// Interrupted sleeps are swallowed and polling continues.
			int msWaited = 0;
			int minutes = 0;
			while ((SPSSLic.getAuthenticateResponseReady() == false) && (minutes < 525600)) { //525600 = 365 days * 24 hrs * 60 mins = 1 year
				msWaited += 50;
				if (msWaited % 60000 == 0) {
					msWaited = 0;
					minutes++;
					TraceSettings.trace1("Waiting " + minutes + " minutes for user to login to IBMID", 15);
				}
				try { Thread.sleep(50); } catch (Exception e) {}
			}
			if (SPSSLic.getAuthenticateResponseReady()) {
				try {
				  // If the reply text does not parse, the IOException is printed and r keeps the
				  // server's first 200 response.
				  JSONObject json = JSONObject.parse(SPSSLic.getAuthenticateResponse());
					r = new IExternalBrowser.HttpMsgResponse(200, json, postData, "application/json", "UTF-8");
				} catch (IOException e) {
						e.printStackTrace();
				}
			}
			else {
				TraceSettings.trace1("Timed out after 525600 minutes waiting for user to login to IBMID", 15);
				System.out.println("Timed out after 525600 minutes waiting for user to login to IBMID");
				r = new IExternalBrowser.HttpMsgResponse(404, this.emptyJson, postData, "", "");
			}
		}
		return r;
	}
	
	
	/**
	 * The endpoint comes from the requestType field of json, not from postData, which is only
	 * copied into the returned response. Returns the parsed reply on status 200 with type
	 * application/json, the shared empty object with the actual status otherwise, and 404 if
	 * sending throws.
	 */
	public IExternalBrowser.HttpMsgResponse postJson(String postData, String json) {
		JSONObject j = null;
		boolean bactivate = false;
		boolean breactivate = false;
		boolean bdeactivate = false;

		// A body that is not JSON, lacks requestType or holds any other value leaves all three
		// flags false and is sent to /license/alert; parse errors are ignored.
		try {
		  String requestType =  (String)JSONObject.parse(json).get("requestType");
		  if (requestType != null) {
		  	  bactivate = (requestType.compareTo("activate") == 0);
		  	  breactivate = (requestType.compareTo("reactivate") == 0);
		  	  bdeactivate = (requestType.compareTo("deactivate") == 0);
		  }
		}
		catch (Exception e) {
		
		}
	
		IExternalBrowser.HttpMsgResponse r = null;
		String url="";
		// Starts true and no branch sets it false, so the long timeouts below apply to every
		// request.
		boolean bwaitAsLong = true;
	  if (bactivate) {
			url = "/license/activate";
		}
		else if (breactivate) {
			url = "/license/reactivate";
		}
		else if (bdeactivate) {
			url = "/license/deactivate";
		}
		else{
			url = "/license/alert";
			bwaitAsLong = true;  
		}
		if (url.length() > 0) {	
			String postUrl = "http://127.0.0.1:" +  com.qualara.java_client.core.common.CommandLine.getReactServerPortNumber() + url;
			TraceSettings.trace1("POST to url=" + postUrl, 15);
			
			HttpClient client = new org.eclipse.jetty.client.HttpClient();
			System.out.println("makeVeryLongIdleTimeout=" + bwaitAsLong);			

			client.setFollowRedirects(false);
			try {
				client.start();
					
			  Request request = client.POST(postUrl);
			  request.header(HttpHeader.ACCEPT, "application/json");
			  request.header(HttpHeader.CONTENT_TYPE, "application/json");
			  request.content(new StringContentProvider(json), "application/json; charset=utf-8");
				System.out.println("postJson POST \n to url=" + postUrl + "\n json=" + json);
				// The request timeout and the client's idle and connect timeouts are all raised,
				// so a reply that takes days to arrive still ends the send normally.
				if (bwaitAsLong) {
					System.out.println("previous send/idle timeout=" + client.getIdleTimeout());
					request.timeout(60, TimeUnit.DAYS);
					// 60 days is 60*24*60*60*1000 = 5,184,000,000 ms, beyond int range, hence the
					// long literal 60L at the front.
					client.setIdleTimeout(60L * 24 * 60 * 60 * 1000);  //live for 60 days before giving up
					client.setConnectTimeout(60L * 24 * 60 * 60 * 1000); //live for 60 days before giving up
					System.out.println("current send/idle timeout=" + client.getIdleTimeout());
				}
				ContentResponse response = request.send();
				int status = response.getStatus();
			  System.out.println("postJson POST response\n status=" + response.getStatus() + "\n type=" + response.getMediaType());
				if ((status == 200) && (response.getMediaType().compareTo("application/json") == 0)) {
					String jResp = response.getContentAsString();
					// A 200 JSON reply with an empty body yields status 200 with the shared empty
					// object.
					if ((jResp != null) && (jResp.length() != 0)) {
						System.out.println(" json=" + jResp);
						j  = JSONObject.parse(jResp);
						r = new IExternalBrowser.HttpMsgResponse(status, j, postData, response.getMediaType(), response.getEncoding());				
	        }
					else {
						System.out.println(" json=" + j);
						r = new IExternalBrowser.HttpMsgResponse(status, this.emptyJson, postData, "", "");
					}
				}
				else {
					r = new IExternalBrowser.HttpMsgResponse(status, this.emptyJson, postData, "", "");
				}
			} catch (Exception e) {
			  System.out.println("ReactUIBrowser caught exception request1.send");
				e.printStackTrace();
				// Any exception maps to status 404, including the one thrown by compareTo when a
				// reply has no media type.
				r = new IExternalBrowser.HttpMsgResponse(404, this.emptyJson, postData, "", "");
			}
			System.out.println("ReactUIBrowser " + url  + " response: status=" + r.getStatus() + "\n  url=" + r.getURL() + "\n  charset" + r.getCharSet() + "\n  mimetype=" + r.getMimeType() + "\n  json=" + r.getJsonObject().toString());	
		}
		return r;
	}
	
	
	/**
	 * sTitle and sMessage are only printed; the server gets the keys, the severity, the non-empty
	 * message arguments and the lowercased button names. sMessageArgs needs at least two non-null
	 * entries, because both are read unconditionally.
	 */
	public LicenseManager.ErrorDlgButtonOption alertUserWithError(String sTitle, String sMessage,
		  String sTitleKey, String sMessageKey, String[] sMessageArgs, LicenseManager.AlertSeverityEnum sType, 
	 	  LicenseManager.ErrorDlgButtonOption [] buttonOptions) {

		System.out.print("ERROR ALERT:\n title=" + sTitle + "\n msg=" + sMessage + "\n");
		JSONObject json = new JSONObject(); 	
		json.put("apiVersion", "1");
		json.put("titleKey", sTitleKey);
		String severity = "";
		// Info, Warning and Error map to their lowercase names; any other severity is sent as
		// other.
		switch (sType) {
	    case Info:
	    	severity = "info";
	    	break;
		  case Warning: 
		  	severity = "warning";
		  	break;	
	  	case Error:
	  		severity = "error";
	  		break;
		  default:
		  	severity = "other";
		}
		json.put("severity", severity);		
		JSONObject message = new JSONObject();
		message.put("key", sMessageKey);
		int numArgs = 0;
		// Empty strings are left out of args, so it holds zero, one or two items.
		if (sMessageArgs[0].length() > 0) { 
			numArgs++;
		}
		if (sMessageArgs[1].length() > 0) { 
			numArgs++;
		}
		
		JSONArray jBundleArgs = new JSONArray(numArgs);
		if (sMessageArgs[0].length() > 0) {
			jBundleArgs.add(0, sMessageArgs[0]);
		}
		if (sMessageArgs[1].length() > 0) {
			jBundleArgs.add(1, sMessageArgs[1]);
		}
		message.put("args", jBundleArgs);
		json.put("message", message);
		JSONArray jAlertOptions = new JSONArray(buttonOptions.length);
		for (int index = 0; index < buttonOptions.length; index++) {
		  jAlertOptions.add(index, buttonOptions[index].name().toLowerCase());
		}
		json.put("alertOptions", jAlertOptions);
	
		String sUrl = "http://127.0.0.1:" +  com.qualara.java_client.core.common.CommandLine.getReactServerPortNumber() + "/license/alert"; 
		System.out.println("POST to\n url=" + sUrl + "\n json=" + json.toString());
		
		// The document has no requestType, so postJson posts it to /license/alert; sUrl only goes
		// into postData.
		IExternalBrowser.HttpMsgResponse response = this.postJson(sUrl, json.toString());
		// Without a choice in the reply, the fallback is the listed option with the smallest
		// ordinal. If no listed option comes before RETRY, the result is RETRY, and an empty
		// buttonOptions also gives RETRY.
		LicenseManager.ErrorDlgButtonOption lastOption = LicenseManager.ErrorDlgButtonOption.RETRY;
		for (LicenseManager.ErrorDlgButtonOption option : buttonOptions) { //default to the lowest-ordered option in the list, starting from RETRY
			System.out.print(" " + option);
			if (option.compareTo(lastOption) < 0) {
				lastOption = option;
			}
		}
		System.out.println();
		LicenseManager.ErrorDlgButtonOption selection = lastOption;
		System.out.println("ReactUIBrowser 1 selection=" + selection);
		// A 200 reply with an empty body has no alertOption, so the default stays.
		if ((response != null) && (response.getStatus() == 200)) {
			String errorOption = (String) response.getJsonObject().get("alertOption");
			if ((errorOption != null) && (errorOption.length() > 0)) {
				// A name that matches no constant after upper-casing makes valueOf throw
				// IllegalArgumentException, which reaches the caller.
				selection = LicenseManager.ErrorDlgButtonOption.valueOf(errorOption.toUpperCase());			
			}
		}
		else {
			System.out.println("ERROR getting json response");
		}
		System.out.println("ReactUIBrowser 2 selection=" + selection);
		return selection;
	}
	
}
