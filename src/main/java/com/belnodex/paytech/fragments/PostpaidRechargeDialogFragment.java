/*
 * Keeps the base dialog's confirm-then-send flow and changes only its three hooks. The summary
 * shows Auth as the type, the request calls doPostpaidRecharge, and the outcome goes to
 * PostonComplete instead of onComplete.
 */
package com.belnodex.paytech.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.belnodex.paytech.pojo.BaseResponse;
import com.belnodex.paytech.utils.ServiceCallApi;

import retrofit2.Call;

/**
 * Confirms and sends a landline bill (arguments amount, mobile, opcode, Operator, Auth, Account); the answer
 * goes to the host's {@link RechargeDialogFragment.OnCompleteListener#PostonComplete}.
 */
public class PostpaidRechargeDialogFragment extends RechargeDialogFragment {

    /**
     * Reads "Operator" with a capital O, unlike the base class's "operator", so callers must fill
     * that key.
     */
    @Override
    protected String summary(Bundle args) {
        return "Operator : " + args.getString("Operator") + "\nNumber : " + args.getString("mobile")
                + "\nType : " + args.getString("Auth") + "\nAccount : " + args.getString("Account");
    }

    @Override
    protected Call<BaseResponse> request(ServiceCallApi service, String userName, String password, Bundle args) {
        // Sends Auth and then Account after opcode, and sends no circle.
        return service.doPostpaidRecharge(userName, password, args.getString("mobile"), args.getString("amount"),
                args.getString("opcode"), args.getString("Auth"), args.getString("Account"));
    }

    @Override
    protected void onResult(Activity activity, String status, String message) {
        ((OnCompleteListener) activity).PostonComplete(status, message);
    }
}
