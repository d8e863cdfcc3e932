/*
 * One row of MESSAGE_STATE: the message id as key and an int state that MessageStateDao stores in
 * a NOT NULL column.
 */
package com.renteno.rtdispatch.db;

/**
 * Read state of the message with the same id: 1 = unread, 0 = read.
 */
public class MessageState {

    private Long id;
    private int state;

    public MessageState(Long id, int state) {
        this.id = id;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
