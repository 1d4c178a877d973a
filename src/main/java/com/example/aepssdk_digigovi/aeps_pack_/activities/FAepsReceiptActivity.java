/*
 * Fills a read-only receipt from intent extras. Status, message, bank name and Aadhaar number come
 * as string extras. Amount, balance and RRN come from the CashWithdrawalResponse under
 * "result_data". Nothing is returned to the caller, and the Done button only closes the screen.
 */
package com.example.aepssdk_digigovi.aeps_pack_.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.aepssdk.R;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.CashWithdrawalResponse;

/**
 * The receipt of a cash withdrawal or an Aadhaar Pay: status, message, bank, Aadhaar number (last four
 * digits shown), amount, balance left and the bank's reference.
 */
public class FAepsReceiptActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faeps_receipt1);
        setTitle("Receipt");

        CashWithdrawalResponse result = (CashWithdrawalResponse) getIntent().getSerializableExtra("result_data");
        // Only the exact string "1" in "status" counts as success, and null or any other value
        // shows the failure text. An Aadhaar number longer than four characters keeps its last
        // four, so "123412341234" becomes "XXXX XXXX 1234". Shorter values are added unchanged,
        // and null prints "null".
        String aadhar = getIntent().getStringExtra("adharnumber");

        ((TextView) findViewById(R.id.text_status)).setText("1".equals(getIntent().getStringExtra("status"))
                ? "Transaction Successful" : "Transaction Failed");
        ((TextView) findViewById(R.id.text_message)).setText(getIntent().getStringExtra("message"));
        ((TextView) findViewById(R.id.text_bank)).setText("Bank: " + getIntent().getStringExtra("bankname"));
        ((TextView) findViewById(R.id.text_aadhar)).setText("Aadhar No: XXXX XXXX "
                + (aadhar != null && aadhar.length() > 4 ? aadhar.substring(aadhar.length() - 4) : aadhar));
        ((TextView) findViewById(R.id.text_amount)).setText("Amount: " + result.getData().getTransactionAmount());
        ((TextView) findViewById(R.id.text_balance)).setText("Available Balance: " + result.getData().getBalanceAmount());
        ((TextView) findViewById(R.id.text_rrn)).setText("RRN: " + result.getData().getBankRRN());

        Button btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() goes back to the screen that opened the receipt.
                finish();
            }
        });
    }
}
