/*
 * Gson binds a state search reply: error_msg as an untyped Object, the BankStateList array as
 * SearchStateBankResponseData items and status as text.
 */
package com.belnodex.paytech.dmrBankIt.pojo.searchbank.stateseach;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchStateBankResponse{

	/**
	 * Typed Object, so Gson stores whatever JSON type arrives; callers must check the runtime type
	 * before casting.
	 */
	@SerializedName("error_msg")
	private Object errorMsg;

	@SerializedName("BankStateList")
	private List<SearchStateBankResponseData> bankStateList;

	@SerializedName("status")
	private String status;

	public void setErrorMsg(Object errorMsg){
		this.errorMsg = errorMsg;
	}

	public Object getErrorMsg(){
		return errorMsg;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setBankStateList(List<SearchStateBankResponseData> bankStateList){
		this.bankStateList = bankStateList;
	}

	public List<SearchStateBankResponseData> getBankStateList(){
		return bankStateList;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	@Override
 	public String toString(){
		return 
			"SearchStateBankResponse{" + 
			"error_msg = '" + errorMsg + '\'' + 
			",bankStateList = '" + bankStateList + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
