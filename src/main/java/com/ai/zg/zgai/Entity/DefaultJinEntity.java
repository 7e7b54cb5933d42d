/*
 * Plain data holder pairing a category type with title, question and context strings, all set by
 * the constructor.
 */
package com.ai.zg.zgai.Entity;

public class DefaultJinEntity {
    public DefaultJinEntity(String type,String title, String question, String context) {
        this.type=type;
        this.title = title;
        this.question = question;
        this.context = context;
    }

    public String title;

    public String question;
    public String context;

    /**
     * 分类
     */
    public String type;
}
