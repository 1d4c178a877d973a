/*
 * Gson fills this holder from the JSON keys amount, clientRefId, transactionDate and txnId of a
 * transaction status reply, and the plain setters and getters pass them through unchanged. Since
 * amount is an int, a missing key leaves it at 0, while the three String fields stay null.
 */
package com.belnodex.paytech.dmrBankIt.pojo.dmrtrsansactiostatus;

import com.google.gson.annotations.SerializedName;

public class BankItTrsacrionResponseData{

	@SerializedName("amount")
	private int amount;

	@SerializedName("clientRefId")
	private String clientRefId;

	@SerializedName("transactionDate")
	private String transactionDate;

	@SerializedName("txnId")
	private String txnId;

	public void setAmount(int amount){
		this.amount = amount;
	}

	public int getAmount(){
		return amount;
	}

	public void setClientRefId(String clientRefId){
		this.clientRefId = clientRefId;
	}

	public String getClientRefId(){
		return clientRefId;
	}

	public void setTransactionDate(String transactionDate){
		this.transactionDate = transactionDate;
	}

	public String getTransactionDate(){
		return transactionDate;
	}

	public void setTxnId(String txnId){
		this.txnId = txnId;
	}

	public String getTxnId(){
		return txnId;
	}

	/**
	 * Prefixes output with Data{ and wraps each value in quotes, the int amount included.
	 */
	@Override
 	public String toString(){
		return 
			"Data{" + 
			"amount = '" + amount + '\'' + 
			",clientRefId = '" + clientRefId + '\'' + 
			",transactionDate = '" + transactionDate + '\'' + 
			",txnId = '" + txnId + '\'' + 
			"}";
		}
}
