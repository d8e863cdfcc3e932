/*
 * Holds one message row: the id is the key MessageInfoDao stores it under, and subject, body and
 * issuedDate are kept as text as received, with null for any that are absent.
 */
package com.renteno.rtdispatch.db;

/**
 * A message as the server sends it (api/avi/GetMessage), stored in MESSAGE_INFO under the
 * server's message id.
 */
public class MessageInfo {

    private Long id;
    private String subject;
    private String body;
    private String issuedDate;

    /**
     * Lets the object be created empty and then filled through the setters.
     */
    public MessageInfo() {
    }

    public MessageInfo(Long id, String subject, String body, String issuedDate) {
        this.id = id;
        this.subject = subject;
        this.body = body;
        this.issuedDate = issuedDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public void setIssuedDate(String issuedDate) {
        this.issuedDate = issuedDate;
    }
}
