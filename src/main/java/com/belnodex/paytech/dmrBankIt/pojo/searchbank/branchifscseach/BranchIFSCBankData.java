/*
 * One branch entry that Gson maps from the upper-case JSON keys BRANCH, ADDRESS and IFSC onto
 * fields whose names start lower-case, exposed through matching getters and setters.
 */
package com.belnodex.paytech.dmrBankIt.pojo.searchbank.branchifscseach;

import com.google.gson.annotations.SerializedName;

public class BranchIFSCBankData{

	@SerializedName("BRANCH")
	private String bRANCH;

	@SerializedName("ADDRESS")
	private String aDDRESS;

	@SerializedName("IFSC")
	private String iFSC;

	public void setBRANCH(String bRANCH){
		this.bRANCH = bRANCH;
	}

	public String getBRANCH(){
		return bRANCH;
	}

	public void setADDRESS(String aDDRESS){
		this.aDDRESS = aDDRESS;
	}

	public String getADDRESS(){
		return aDDRESS;
	}

	public void setIFSC(String iFSC){
		this.iFSC = iFSC;
	}

	public String getIFSC(){
		return iFSC;
	}

	/**
	 * Labels its output BankBranchListItem rather than with the class name.
	 */
	@Override
 	public String toString(){
		return 
			"BankBranchListItem{" + 
			"bRANCH = '" + bRANCH + '\'' + 
			",aDDRESS = '" + aDDRESS + '\'' + 
			",iFSC = '" + iFSC + '\'' + 
			"}";
		}
}
