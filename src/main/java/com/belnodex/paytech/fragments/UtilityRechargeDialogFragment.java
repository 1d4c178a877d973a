package com.belnodex.paytech.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnodex.paytech.pojo.BaseResponse;
import com.belnodex.paytech.utils.ServiceCallApi;

import retrofit2.Call;

/**
 * Confirms and sends a utility bill (arguments amount, mobile, opcode, circle, Mode, params1, params2,
 * Param3..Param6, Extra, operator). The host hears back through {@link OnCompleteListener}, with 1 when the bill
 * was paid and 0 when it was not (the host then keeps the form).
 */
public class UtilityRechargeDialogFragment extends RechargeDialogFragment {

    public interface OnCompleteListener {
        void onComplete(int responseStatus, String status, String message);
    }

    @Override
    protected String summary(Bundle args) {
        String dueDate = args.getString("params1");
        return "Operator : " + args.getString("operator") + "\nNumber : " + args.getString("mobile")
                + (TextUtils.isEmpty(dueDate) ? "" : "\nDue Date : " + dueDate);
    }

    @Override
    protected Call<BaseResponse> request(ServiceCallApi service, String userName, String password, Bundle args) {
        return service.doUtilityRecharge(userName, password, args.getString("mobile"), args.getString("amount"),
                args.getString("opcode"), args.getString("circle"), args.getString("Mode"), args.getString("params1"),
                args.getString("params2"), args.getString("Param3"), args.getString("Param4"), args.getString("Param5"),
                args.getString("Param6"), args.getString("Extra"));
    }

    @Override
    protected void onResult(Activity activity, String status, String message) {
        ((OnCompleteListener) activity).onComplete("Success".equals(status) ? 1 : 0, status, message);
    }
}
