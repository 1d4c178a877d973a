package com.belnodex.paytech.dmrBankIt.pojo;

/**
 * A bank of the default-IFSC list: the BankITDefaultIFSCResponse record under the accessor names the add
 * screen uses.
 */
public class DefaultIFSCCode extends BankITDefaultIFSCResponse {

    public void setId(int id) {
        setID(id);
    }

    public int getId() {
        return getID();
    }

    public void setIfsc(String ifsc) {
        setIFSC(ifsc);
    }

    public String getIfsc() {
        return getIFSC();
    }
}
