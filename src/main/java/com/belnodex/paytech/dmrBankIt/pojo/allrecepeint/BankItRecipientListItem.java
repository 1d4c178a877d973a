/*
 * Serializable record of one recipient. It holds the recipient's id and name, mobile number, bank
 * name and code, channel, and two extra fields udf1 and udf2, all as strings. It has no logic
 * beyond its getters, its setters and a field-by-field toString.
 */
package com.belnodex.paytech.dmrBankIt.pojo.allrecepeint;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field changes it, and copies serialized earlier will no longer read back.
 */
public class BankItRecipientListItem implements Serializable {

	private String bankCode;
	private String channel;
	private String recipientId;
	private String recipientName;
	private String bankName;
	private String mobileNo;
	private String udf1;
	private String udf2;

	public void setBankCode(String bankCode){
		this.bankCode = bankCode;
	}

	public String getBankCode(){
		return bankCode;
	}

	public void setChannel(String channel){
		this.channel = channel;
	}

	public String getChannel(){
		return channel;
	}

	public void setRecipientId(String recipientId){
		this.recipientId = recipientId;
	}

	public String getRecipientId(){
		return recipientId;
	}

	public void setRecipientName(String recipientName){
		this.recipientName = recipientName;
	}

	public String getRecipientName(){
		return recipientName;
	}

	public void setBankName(String bankName){
		this.bankName = bankName;
	}

	public String getBankName(){
		return bankName;
	}

	public void setMobileNo(String mobileNo){
		this.mobileNo = mobileNo;
	}

	public String getMobileNo(){
		return mobileNo;
	}

	public void setUdf1(String udf1){
		this.udf1 = udf1;
	}

	public String getUdf1(){
		return udf1;
	}

	public void setUdf2(String udf2){
		this.udf2 = udf2;
	}

	public String getUdf2(){
		return udf2;
	}

	/**
	 * Prints all eight fields in declaration order, each in single quotes, with unset fields
	 * appearing as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"BankItRecipientListItem{" +
			"bankCode = '" + bankCode + '\'' + 
			",channel = '" + channel + '\'' + 
			",recipientId = '" + recipientId + '\'' + 
			",recipientName = '" + recipientName + '\'' + 
			",bankName = '" + bankName + '\'' + 
			",mobileNo = '" + mobileNo + '\'' + 
			",udf1 = '" + udf1 + '\'' + 
			",udf2 = '" + udf2 + '\'' + 
			"}";
		}
}
