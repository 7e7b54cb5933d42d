/*
 * Plain message holder with id, role, text and delete flag.
 */
package com.ai.zg.zgai.Entity;

public class JinChatEntity {
    public long id;
    /**
     * 角色 1:用户 0:AI
     */
    public int role;
    public String text = "";
    public boolean isDelete = false;

}
