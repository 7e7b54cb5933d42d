/*
 * Data holder for a titled group with logo, description and a list of question and answer items.
 */
package com.ai.zg.zgai.Entity;

import java.util.List;

public class DefaultQEntity {
    public int id;
    public String img_logo;
    public String title;
    public String descs;

    public List<DefaultQItem> item;

    public class DefaultQItem{
        public String question;
        public String answer;
    }
}
