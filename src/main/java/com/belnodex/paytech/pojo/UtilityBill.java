package com.belnodex.paytech.pojo;

/**
 * An MSEDC electricity bill payment, sent as the JSON body (the field names are its keys).
 */
public class UtilityBill {
    public String Username;
    public String Password;
    public String CONSUMERNUMBER;
    public int AMOUNT;
    public String BILLINGUNIT;
    public String PROCESSINGCYCLE;
}
