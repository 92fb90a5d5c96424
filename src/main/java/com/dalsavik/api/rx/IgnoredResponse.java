package com.dalsavik.api.rx;

/**
 * Body type of calls whose reply is not read: Gson fills nothing into it, whatever the server sends.
 */
public class IgnoredResponse {
}
