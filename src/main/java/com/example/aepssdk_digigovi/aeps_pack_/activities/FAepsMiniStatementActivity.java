/*
 * Shows a mini statement passed in the intent. The MiniStatementResponse under "result_data" gives
 * the balance and the statement lines, and the "message" string extra fills the message line. The
 * lines are shown in a vertical RecyclerView through FAepsStatementAdapter.
 */
package com.example.aepssdk_digigovi.aeps_pack_.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aepssdk.R;
import com.example.aepssdk_digigovi.aeps_pack_.adapters.FAepsStatementAdapter;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.MiniStatementResponse;

/**
 * The mini statement FAepsActivity got: its message, the account balance and one row per statement line.
 */
public class FAepsMiniStatementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faeps_mini_statement1);
        setTitle("Mini Statement");

        // The caller must put a MiniStatementResponse under this key. If the key is absent, result
        // is null and the getData() calls below throw.
        MiniStatementResponse result = (MiniStatementResponse) getIntent().getSerializableExtra("result_data");
        TextView text_message = findViewById(R.id.text_message);
        TextView text_balance = findViewById(R.id.text_balance);
        RecyclerView recycle_statement = findViewById(R.id.recycle_statement);

        text_message.setText(getIntent().getStringExtra("message"));
        // The balance is shown as the text that was received. A null balance prints as "null".
        text_balance.setText("Available Balance: " + result.getData().getBalanceAmount());
        // The RecyclerView shows no rows until it has a layout manager.
        recycle_statement.setLayoutManager(new LinearLayoutManager(this));
        recycle_statement.setAdapter(new FAepsStatementAdapter(this, result.getData().getMinistatement()));
    }
}
