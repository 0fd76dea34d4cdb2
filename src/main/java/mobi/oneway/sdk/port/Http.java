/*
 * Serves GET, POST and HEAD requests that come from the web bridge. Each method turns a JSON
 * header list into a map, enqueues a DownloadRequest and returns at once with the request id. The
 * outcome arrives later as an HTTP bridge event carrying the same id: COMPLETE with body, status
 * and headers, or FAILED with a message or throwable. Response headers are flattened back into
 * name/value pairs before being sent. If no WebViewApp instance exists, nothing is sent and
 * success without an id is returned.
 */
package mobi.oneway.sdk.port;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.codes.HeaderMappingError;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.codes.TaskResult;
import mobi.oneway.sdk.common.request.DownloadRequest;
import mobi.oneway.sdk.common.request.DownloadResponse;
import mobi.oneway.sdk.common.bridge.ResolveResult;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.webbridge.WebViewApp;

import org.json.JSONArray;
import org.json.JSONException;

public class Http {
    /**
     * When non-empty, added as a campaignId query parameter to any POST URL containing
     * getCampaign; null or empty leaves URLs untouched.
     */
    public static String testCampaignId = null;

	@JsExposed
	public static ResolveResult get(final String id, final String url, final JSONArray headers,
									Integer resourceResponseTimeout, Integer downloadTimeout) {
		final WebViewApp webViewApp = WebViewApp.getInstance();
		
		// Without a WebViewApp no request is made and the success carries no id, since there is
		// nowhere to deliver the result event.
		if (webViewApp == null) {
            return ResolveResult.success();
        }
		
		JSONArray requestHeaders = null;

        // An empty header array becomes null here, so getHeadersMap returns null rather than an
        // empty map; post and head pass the array on as is and get an empty map.
        if (headers != null) {
            if (headers.length() == 0)
                requestHeaders = null;
            else
                requestHeaders = headers;
        }

        Map<String, String> headersMap = null;
        
        try {
            headersMap = getHeadersMap(requestHeaders);
        } catch (Exception e) {
            Logger.error("handling request headers In Http Error", e);
            // Malformed header entries stop the request before it is enqueued; the failure carries
            // the id and the exception message.
            return ResolveResult.failure(HeaderMappingError.MAPPING_HEADERS_FAILED, id, e.getMessage());
        }
        
        new DownloadRequest(url)
        		.setTimeouts(resourceResponseTimeout, downloadTimeout)
        		.setHeaders(headersMap)
        		.enqueue(new DownloadRequest.Callback() {
            
                @Override
                public void onSuccess(DownloadResponse response) {
                    try {
                        // Body and status are sent only if header conversion succeeds; a
                        // conversion error turns the event into FAILED with a fixed message.
                        JSONArray responseHeaders = getResponseHeadersMap(response.getHeaders());
                        webViewApp.sendEvent(
                                BridgeModule.HTTP,
                                TaskResult.COMPLETE,
                                id,
                                url,
                                response.getBody(),
                                response.getStatusCode(),
                                responseHeaders);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        webViewApp.sendEvent(BridgeModule.HTTP, TaskResult.FAILED, id, url, "Error parsing response headers");
                    }
                }
                
                @Override
                public void onError(Throwable ex, DownloadResponse response) {
                    // Unlike post, cancelled requests are reported here as failures too.
                    webViewApp.sendEvent(BridgeModule.HTTP, TaskResult.FAILED, id, url, ex);
                }
                
            });
        
        // Returns right away; the HTTP event with this id comes later from the callback.
        return ResolveResult.success(id);
    }


    @JsExposed
    public static ResolveResult post(final String id, String url, final String data, JSONArray headers,
                                     Integer resourceResponseTimeout, Integer downloadTimeout) {
        final WebViewApp webViewApp = WebViewApp.getInstance();

        if (webViewApp == null) {
            return ResolveResult.success();
        }

        // Example: with testCampaignId 42, a URL ending in getCampaign?x=1 gets &campaignId=42
        // added at its end.
        if (url.contains("getCampaign")) {
            if (!TextUtils.isEmpty(testCampaignId)) {
                url += "&campaignId=" + testCampaignId;
            }
        }

        // The callbacks need an effectively final copy because url may have been reassigned above.
        final String finalUrl = url;

        final Map<String, String> headersMap;

        try {
            // Here null headers give null and an empty array gives an empty map.
            headersMap = getHeadersMap(headers);
        } catch (Exception e) {
            Logger.error("handling request headers In Http Error:" + e.getMessage(), e);
            return ResolveResult.failure(HeaderMappingError.MAPPING_HEADERS_FAILED, id, e.getMessage());
        }
        
        DownloadRequest request = new DownloadRequest(finalUrl);
        request.setMethod("POST")
                .setBody(data)
                .setTimeouts(resourceResponseTimeout, downloadTimeout)
                .setHeaders(headersMap);
        request.enqueue(new DownloadRequest.Callback() {

                @Override
                public void onSuccess(DownloadResponse response) {
                    JSONArray responseHeaders;
                    
                    try {
                        responseHeaders = getResponseHeadersMap(response.getHeaders());
                    } catch (Exception ex) {
                        Logger.error("handling response headers In Http Error", ex);
                        webViewApp.sendEvent(BridgeModule.HTTP, TaskResult.FAILED, id, finalUrl, "Error parsing response headers");
                        return;
                    }
                    
                    webViewApp.sendEvent(
                            BridgeModule.HTTP,
                            TaskResult.COMPLETE,
                            id,
                            finalUrl,
                            response.getBody(),
                            response.getStatusCode(),
                            responseHeaders);
                }
                
                @Override
                public void onError(Throwable ex, DownloadResponse response) {
                    // Cancelled POSTs produce no event at all, so the bridge side hears nothing
                    // more for this id.
                    if (response.isCancelled()) { // ignore this event
                        return;
                    }
                    
                    webViewApp.sendEvent(BridgeModule.HTTP, TaskResult.FAILED, id, finalUrl, ex);
                }
                
            });
        
        return ResolveResult.success(id);
    }

    @JsExposed
    public static ResolveResult head(final String id, final String url, JSONArray headers,
                                     Integer resourceResponseTimeout, Integer downloadTimeout) {
        final WebViewApp webViewApp = WebViewApp.getInstance();

        if (webViewApp == null) {
            return ResolveResult.success();
        }

        final Map<String, String> headersMap;

        try {
            headersMap = getHeadersMap(headers);
        } catch (Exception e) {
            Logger.error("handling request headers In Http Error", e);
            // Unlike get and post, this failure omits the exception message.
            return ResolveResult.failure(HeaderMappingError.MAPPING_HEADERS_FAILED, id);
        }

        DownloadRequest request = new DownloadRequest(url);
        // Asks DownloadRequest for no body and to follow redirects; the COMPLETE event still
        // passes whatever getBody returns.
        request.setNoBody(true)
        	.setFollowRedirects(true)
        	.setTimeouts(resourceResponseTimeout, downloadTimeout)
        	.setHeaders(headersMap);
        
        request.enqueue(new DownloadRequest.Callback() {

                @Override
                public void onSuccess(DownloadResponse response) {
                    JSONArray responseHeaders;

                    try {
                        responseHeaders = getResponseHeadersMap(response.getHeaders());
                    } catch (Exception ex) {
                        Logger.error("handling response headers In Http Error", ex);
                        webViewApp.sendEvent(BridgeModule.HTTP, TaskResult.FAILED, id, url, "Error parsing response headers");
                        return;
                    }

                    webViewApp.sendEvent(
                            BridgeModule.HTTP,
                            TaskResult.COMPLETE,
                            id,
                            url,
                            response.getBody(),
                            response.getStatusCode(),
                            responseHeaders);
                }

                @Override
                public void onError(Throwable ex, DownloadResponse response) {
                    webViewApp.sendEvent(BridgeModule.HTTP, TaskResult.FAILED, id, url, ex);
                }
                
            }, 100);
        
        return ResolveResult.success(id);
    }
    
    /**
     * Flattens a multi-valued header map into an array of [name, value] pairs, one pair per value,
     * so repeated headers stay separate. Example: {Set-Cookie: [a=1, b=2]} gives
     * [["Set-Cookie","a=1"],["Set-Cookie","b=2"]]. Null or empty input yields an empty array, and
     * pair order follows the map's key iteration.
     */
    public static JSONArray getResponseHeadersMap(Map<String, List<String>> originHeaders) {
    	JSONArray headerArrays = new JSONArray();
    	
    	if (originHeaders == null || originHeaders.size() == 0)
    		return headerArrays;
    	
    	for(String headerName : originHeaders.keySet()) {
    		JSONArray headerArray = null;
    		List<String> values = originHeaders.get(headerName);
    		
    		for(String header : values) {
    			// A fresh array per value; reusing one would make every pair the same object.
    			headerArray = new JSONArray();
    			headerArray.put(headerName);
    			headerArray.put(header);
    			headerArrays.put(headerArray);
    		}
    	}
    	
    	return headerArrays;
    }
    
    /**
     * Builds a request header map from [[name, value], ...]; elements after the second are
     * ignored. Repeated names are joined with "; ", e.g. [["Accept","a"],["Accept","b"]] gives
     * {Accept: "a; b"}. Null input returns null; an entry that is not an array or lacks a second
     * element throws JSONException, which callers turn into MAPPING_HEADERS_FAILED.
     */
    private static Map<String, String> getHeadersMap(JSONArray headers) throws JSONException {
    	if (headers == null)
    		return null;
    		
    	Map<String, String> headersMap = new HashMap<String, String>();
    	
    	for(int i = 0; i < headers.length(); i++) {
    		JSONArray header = headers.getJSONArray(i);
    		
    		String name = header.getString(0);
    		String value = header.getString(1);
    		
    		if (headersMap.containsKey(name)) {
    			headersMap.put(name, headersMap.get(name) + "; " + value);
    		} else {
    			headersMap.put(name, value);
    		}
    	}
    	
    	return headersMap;
    }

}
