/*
 * Plain record of one bank from a bank list: its code, name, IFSC, IFSC status, supported channels
 * and account-verification availability, each kept as raw text. Unlike the recipient classes, it
 * is not Serializable.
 */
package com.belnodex.paytech.dmrBankIt.pojo.banklist;

public class BankItBankListItem{

	private String bankCode;
	private String ifscStatus;
	private String bankName;
	private String ifsc;
	private String channelsSupported;
	private String accVerAvailabe;

	public void setBankCode(String bankCode){
		this.bankCode = bankCode;
	}

	public String getBankCode(){
		return bankCode;
	}

	public void setIfscStatus(String ifscStatus){
		this.ifscStatus = ifscStatus;
	}

	public String getIfscStatus(){
		return ifscStatus;
	}

	public void setBankName(String bankName){
		this.bankName = bankName;
	}

	public String getBankName(){
		return bankName;
	}

	public void setIfsc(String ifsc){
		this.ifsc = ifsc;
	}

	public String getIfsc(){
		return ifsc;
	}

	public void setChannelsSupported(String channelsSupported){
		this.channelsSupported = channelsSupported;
	}

	public String getChannelsSupported(){
		return channelsSupported;
	}

	public void setAccVerAvailabe(String accVerAvailabe){
		this.accVerAvailabe = accVerAvailabe;
	}

	public String getAccVerAvailabe(){
		return accVerAvailabe;
	}

	/**
	 * Returns only the bank name, so a spinner or list filled through an ArrayAdapter shows it as
	 * the label.
	 */
	@Override
 	public String toString(){
		return bankName;
		}
}
