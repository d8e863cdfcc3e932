/*
 * Carries four strings, cnf, msg, stt and vrs, set and read through plain accessors. toString
 * prints them one per line starting with vrs, and shows an unset field as null.
 */
package com.renteno.rtdispatch.model;

public class WhatsUpResult {
	
	private String cnf;
	private String msg;
	private String stt;
	private String vrs;
	
	public String getCnf() {
		return cnf;
	}
	public String getMsg() {
		return msg;
	}
	public String getStt() {
		return stt;
	}
	public String getVrs() {
		return vrs;
	}
	
	public void setCnf(String cnf) {
		this.cnf = cnf;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setStt(String stt) {
		this.stt = stt;
	}
	public void setVrs(String vrs) {
		this.vrs = vrs;
	}	
	
	@Override
	public String toString() {
		return String.format("vrs: %s\nstt: %s\nmsg: %s\ncnf: %s\n", vrs, stt, msg, cnf);
	}

}
