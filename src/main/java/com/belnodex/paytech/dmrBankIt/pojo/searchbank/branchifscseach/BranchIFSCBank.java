/*
 * Gson binds a branch search reply: error_msg into an untyped Object, the BankBranchList array
 * into BranchIFSCBankData items, and status as text.
 */
package com.belnodex.paytech.dmrBankIt.pojo.searchbank.branchifscseach;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BranchIFSCBank{

	@SerializedName("error_msg")
	private Object errorMsg;

	@SerializedName("BankBranchList")
	private List<BranchIFSCBankData> bankBranchList;

	@SerializedName("status")
	private String status;

	public void setErrorMsg(Object errorMsg){
		this.errorMsg = errorMsg;
	}

	public Object getErrorMsg(){
		return errorMsg;
	}

	public void setBankBranchList(List<BranchIFSCBankData> bankBranchList){
		this.bankBranchList = bankBranchList;
	}

	/**
	 * Returns the stored list itself, or null when the reply had no BankBranchList key.
	 */
	public List<BranchIFSCBankData> getBankBranchList(){
		return bankBranchList;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	/**
	 * Prints the list through each item's own toString.
	 */
	@Override
 	public String toString(){
		return 
			"BranchIFSCBank{" + 
			"error_msg = '" + errorMsg + '\'' + 
			",bankBranchList = '" + bankBranchList + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
