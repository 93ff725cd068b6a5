/* Stand-in for HMS's AAIDResult (com.huawei.hms.aaid.entity): the anonymous application id. */
package com.huawei.hms.aaid.entity;

public class AAIDResult {
    private final String id;

    public AAIDResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
