/*
 * A value a bridged method returns to set its own status, error and payload; BridgeRegistry reads
 * the three getters to build the response. Only the two factories can create one, so an instance
 * is either OK with a null error or ERROR with the given error.
 */
package mobi.oneway.sdk.common.bridge;

import java.util.Arrays;

/**
 * A helper class to build the result of a bridged method
 */
public class ResolveResult {

    private ResultStatus status;
    private Enum error;
    private Object[] params;

    public static ResolveResult failure(Enum error, Object... params) {
        return new ResolveResult(ResultStatus.ERROR, error, params);
    }

    public static ResolveResult success(Object... params) {
        return new ResolveResult(ResultStatus.OK, null, params);
    }

    private ResolveResult(ResultStatus status, Enum error, Object... params) {
        this.status = status;
        this.error = error;
        this.params = params;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public Enum getError() {
        return error;
    }

    public Object[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Prints the params as a list, for example "status: OK, error: null, params: [1, a]".
        return "status: " + status + ", error: " + error +
                ", params: " + Arrays.asList(params);
    }

}
