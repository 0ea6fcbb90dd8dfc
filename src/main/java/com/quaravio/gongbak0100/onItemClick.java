/*
 * Callback for a click on an emoticon item, given its position.
 */
package com.quaravio.gongbak0100;

public interface onItemClick{
    public void Emoticon_Click(int postion);
}
