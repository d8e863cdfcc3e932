/*
 * Fixed trio of user name, pass and imei, set once by the constructor in that order; there are no
 * setters, so a change needs a new instance.
 */
package com.renteno.rtdispatch.model;

public class TokenParam {
    private String userName;
    private String pass;
    private String imei;


    public TokenParam(String userName, String pass, String imei) {
        this.userName = userName;
        this.pass = pass;
        this.imei = imei;

    }



    public String getImei() {
        return imei;
    }

    public String getPass() {
        return pass;
    }

    public String getUserName() {
        return userName;
    }


}
