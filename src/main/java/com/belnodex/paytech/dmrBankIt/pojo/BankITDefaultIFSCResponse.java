/*
 * Serializable holder of a bank's name, numeric id and IFSC code, so it can be put into an Intent
 * or a Bundle.
 */
package com.belnodex.paytech.dmrBankIt.pojo;

import java.io.Serializable;

public class BankITDefaultIFSCResponse implements Serializable {

	private String bankName;
	private int iD;
	private String iFSC;

	public void setBankName(String bankName){
		this.bankName = bankName;
	}

	public String getBankName(){
		return bankName;
	}

	public void setID(int iD){
		this.iD = iD;
	}

	public int getID(){
		return iD;
	}

	public void setIFSC(String iFSC){
		this.iFSC = iFSC;
	}

	public String getIFSC(){
		return iFSC;
	}

	/**
	 * Returns only the bank name, so list widgets that call toString() show it as the label.
	 */
	@Override
 	public String toString(){
		return bankName;
		}
}
