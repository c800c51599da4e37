/*
 * Receives the outcome of a permission check: success when granted, fail when refused.
 */
package com.obtavio.waterpicture;

public interface PermissionCallBack {
    void success();
    void fail();
}
