package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/** Stand-in for the HMS IAP exception: an in-app purchase call that failed with a status. */
public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }
}
