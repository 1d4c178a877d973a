package com.pelbevik.aepslib.newCode;

import android.widget.Button;

import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Aadhaar Pay tab: the customer pays the agent from the bank account behind the Aadhaar number. The same form,
 * 2FA and result as the cash withdrawal tab, under the service code "AP".
 */
public class APActivity extends AepsActivity {

    @Override
    protected String title() {
        return "Aadhaar Pay";
    }

    @Override
    protected Button selectedTab() {
        return aadhaarPayBtn;
    }

    @Override
    protected String operator() {
        return "AP";
    }

    @Override
    protected Call<BalanceEnquiryModel> transaction(RetrofitApiInterface api, HashMap<String, String> datahashMap, String auth) {
        return api.aadhaarpay(datahashMap, auth, agentId);
    }
}
