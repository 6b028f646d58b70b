/*
 * Generic response wrapper pairing a numeric code and message with a typed result.
 */
package com.tencent.qs.kuaibao.entities;

import java.io.Serializable;

public class BaseResEntity<T> implements Serializable {

    public int code;
    public String msg;
    public T result;
}
