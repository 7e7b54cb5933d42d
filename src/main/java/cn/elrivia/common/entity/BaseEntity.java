/*
 * Plain holder for the common response shape, filled by Gson through its private fields.
 */
package cn.elrivia.common.entity;

/**
 * 接口统一返回结构：code 为 200 表示成功，msg 为提示，data 为数据。
 */
public class BaseEntity<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
