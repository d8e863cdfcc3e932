/*
 * Top-level vehicle state reply: a StateHeader plus a list of StateSection entries. The
 * no-argument constructor leaves both null until the setters fill them.
 */
package com.renteno.rtdispatch.model;

import java.util.List;

public class StateResult {
    private StateHeader header;
    private List<StateSection> sections;

    public StateResult() {
    }

    public StateHeader getHeader() {
        return header;
    }

    public List<StateSection> getSections() {
        return sections;
    }

    public void setHeader(StateHeader header) {
        this.header = header;
    }

    public void setSections(List<StateSection> sections) {
        this.sections = sections;
    }

}
