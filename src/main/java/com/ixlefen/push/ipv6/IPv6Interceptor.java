package com.ixlefen.push.ipv6;

import com.ixlefen.push.event.exceptions.ConnectErrorException;
import com.ixlefen.push.event.exceptions.ResponseErrorException;
import com.ixlefen.push.event.report.ProcessReports;

import java.util.Map;

/**
 * Posts the reports to their host, and when that host cannot be reached, once more to the IPv6
 * host that the mapper gives for it.
 */
public class IPv6Interceptor {
    private final Map<String, String> mapper;

    public IPv6Interceptor(Map<String, String> mapper) {
        this.mapper = mapper;
    }

    public void interceptor(String uri, String body, ProcessReports processReports) throws ResponseErrorException, ConnectErrorException {
        try {
            processReports.postReport(uri, body);
        } catch (ConnectErrorException e) {
            for (Map.Entry<String, String> entry : mapper.entrySet()) {
                if (uri.contains(entry.getKey())) {
                    processReports.postReport(uri.replace(entry.getKey(), entry.getValue()), body);
                    return;
                }
            }
            throw e;
        }
    }
}
