/*
 * Pairs a MessagesIdsHeader with an int array of message ids; the array is stored and returned by
 * reference and stays null until set.
 */
package com.renteno.rtdispatch.model;

public class MessagesIdsResult {
    private MessagesIdsHeader header;
    private int []messages;

    public MessagesIdsHeader getHeader() {
        return header;
    }

    public int[] getMessages() {
        return messages;
    }

    public void setHeader(MessagesIdsHeader header) {
        this.header = header;
    }

    public void setMessages(int[] messages) {
        this.messages = messages;
    }
}
