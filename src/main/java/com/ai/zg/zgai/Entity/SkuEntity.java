/*
 * Plain data holder for one priced item record: current, old and per-day prices, flags, sort order
 * and timestamps kept as strings.
 */
package com.ai.zg.zgai.Entity;

public class SkuEntity {

    public int id;
    public String name;
    public String remark;
    public double price;
    public double price_old;
    public int hot;
    public String p_no;
    public int chang;
    public int sts;
    public String tip_descs;
    public String create_time;
    public String update_time;
    public int sort_index;

    public double price_by_days;
    public String days;

}
