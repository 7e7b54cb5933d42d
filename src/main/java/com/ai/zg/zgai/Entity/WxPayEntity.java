/*
 * String-only holder for an order number and the appid, partnerid, prepayid, noncestr, timestamp,
 * sign and package values.
 */
package com.ai.zg.zgai.Entity;

import com.fasterxml.jackson.annotation.JsonFilter;

public class WxPayEntity {

    public String order_no;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;

    @JsonFilter("package")
    public String packageValue;
}
