/*
 * Gson binds a city search reply: error_msg as an untyped Object, the BankCityList array as
 * SearchCityBankData items and status as text. The accessors pass the values through unchanged.
 */
package com.belnodex.paytech.dmrBankIt.pojo.searchbank.citysearch;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchCityBank{

	@SerializedName("error_msg")
	private Object errorMsg;

	/**
	 * Stays null when the reply lacks the BankCityList key, so callers need a null check before
	 * iterating.
	 */
	@SerializedName("BankCityList")
	private List<SearchCityBankData> bankCityList;

	@SerializedName("status")
	private String status;

	public void setErrorMsg(Object errorMsg){
		this.errorMsg = errorMsg;
	}

	public Object getErrorMsg(){
		return errorMsg;
	}

	public void setBankCityList(List<SearchCityBankData> bankCityList){
		this.bankCityList = bankCityList;
	}

	public List<SearchCityBankData> getBankCityList(){
		return bankCityList;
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
			"SearchCityBank{" + 
			"error_msg = '" + errorMsg + '\'' + 
			",bankCityList = '" + bankCityList + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
