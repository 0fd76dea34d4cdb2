/*
 * Builds the three-element response [status, error, params] for one invocation. params is an array
 * whose first element is the callback id. Each build call replaces the previous result, and
 * getResult returns null until something has been built.
 */
package mobi.oneway.sdk.common.bridge;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The helper class to build the response of an invocation
 *
 */
public class ResponseBuilder {
    private String callbackId;
    private ArrayList<Object> result;

    public ResponseBuilder(String callbackId) {
        this.callbackId = callbackId;
    }

    public void success(Object... params) {
        build(ResultStatus.OK, null, params);
    }

    public void failure(Enum error, Object... params) {
        build(ResultStatus.ERROR, error, params);
    }

    public void build(ResultStatus status, Enum error, Object... params) {
        // The list is copied because Arrays.asList is fixed-size and cannot take the inserted id.
        // Example: callback "cb1" with params (5, "x") gives [OK, null, ["cb1", 5, "x"]].
        ArrayList<Object> newParams = new ArrayList<>(Arrays.asList(params));
        newParams.add(0, this.callbackId);
        ArrayList<Object> response = new ArrayList<>();
        response.add(status);
        response.add(error);
        response.add(newParams.toArray());
        this.result = response;
    }

    public ArrayList<Object> getResult() {
        return this.result;
    }
}
