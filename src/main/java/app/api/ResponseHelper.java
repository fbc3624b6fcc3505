/*
 * Static check that throws a ServerException, carrying the server's code and info, for any
 * response whose code is not 2000.
 */
package app.api;

import com.app.network.HttpResponse;
import com.app.network.ServerException;

/**
 * 响应码检查：2000 以外的响应变成 ServerException
 */
public final class ResponseHelper {

    private ResponseHelper() {
    }

    public static void check(HttpResponse<?> response) throws ServerException {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
    }
}
