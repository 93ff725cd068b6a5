/*
 * Stand-in for MiPush's ErrorCode (com.xiaomi.mipush.sdk): the result code of a command that succeeded.
 */
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
