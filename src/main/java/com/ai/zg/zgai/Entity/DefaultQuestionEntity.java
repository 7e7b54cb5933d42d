/*
 * Holds a title, question and context strings.
 */
package com.ai.zg.zgai.Entity;

public class DefaultQuestionEntity {
    public DefaultQuestionEntity(String title, String question, String context) {
        this.title = title;
        this.question = question;
        // The context is stored three times, newline-joined: for "a" the field becomes "a\na\na".
        this.context = context + "\n" + context + "\n" + context;
    }

    public String title;

    public String question;
    public String context;

}
