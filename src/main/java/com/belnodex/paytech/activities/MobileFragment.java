/*
 * Runs a mobile recharge screen as an activity. It fills a circle spinner from a JSON array
 * fetched with Volley, and an operator spinner from the local database's "Mobile" operators. It
 * then checks the number, amount and circle before opening RechargeDialogFragment with those
 * values. Browse Plans and R-Offer open RechargePlansActivity, whose result can prefill the
 * amount, and tapping the number field's right-hand icon picks a phone number from Contacts,
 * asking for READ_CONTACTS first where needed. operatorDataArrayList is shared state: it backs the
 * operator spinner, so the spinner's selected position is used to look up the operator id.
 * onComplete, the callback this class implements for RechargeDialogFragment, resets the form and
 * shows a message dialog.
 */
package com.belnodex.paytech.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.fragments.RechargeDialogFragment;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.MobileCircle;
import com.belnodex.paytech.pojo.OperatorList;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.DBHelper;
import com.belnodex.paytech.utils.RestServiceRechargePlans;
import com.belnodex.paytech.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click listener for the recharge button, Browse Plans and R-Offer, and as the
 * completion listener for the recharge dialog it opens.
 */
public class MobileFragment extends AppCompatActivity implements View.OnClickListener, RechargeDialogFragment.OnCompleteListener {

    /**
     * Request code for the READ_CONTACTS permission request; onRequestPermissionsResult matches on
     * it to open the picker after a grant.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    RestServiceRechargePlans restServiceRechargePlans = new RestServiceRechargePlans();
    /**
     * Backs the operator spinner's adapter, so index i here is spinner position i; that alignment
     * is what lets onClick turn a selected position into an operator id.
     */
    List<OperatorList> operatorDataArrayList = new ArrayList<>();
    DBHelper dbHelper;
    private Context mContext;
    private LinearLayout mTopLayout;
    private TextView mTxtMobile, mTxtOperator, mTxtCirlce, mTxtAmount, mTxtBrowsePlans;
    private EditText mEdittextNumber, mEdittextAmount;
    private Spinner mSpinnerOperator, mSpinnerCircle;
    private Button mMbtnRecharge;
    TextView mTxtROFFER;

    /**
     * Filled from the circle response; the spinner shows these strings, and their trimmed text is
     * what gets passed on as the circle.
     */
    List<String> mobileCircleList;
    ArrayAdapter<String> mobileCircleArrayAdapter;
    ArrayAdapter<OperatorList> adapterOperator;

    String circle, opcode;
    PrefUtils prefs;

    /**
     * Request codes let onActivityResult tell which started activity is returning, so they must
     * differ from each other. PLANREQUESTCODE is also the result code the plans screen must return
     * for its amount to be used.
     */
    private int SELECTOPERATOR = 1101;
    private int PLANREQUESTCODE = 200;
    private int CONTACTPICK = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_screen);
        setTitle("Mobile Recharge");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // bindViews must run after setContentView, because its findViewById calls search the
        // layout set just above.
        bindViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the action bar's up arrow the same as the back button, closing this screen.
        onBackPressed();
        return true;
    }

    private void bindViews() {
        mContext = this;
        dbHelper = new DBHelper(mContext);
        mTopLayout = (LinearLayout) findViewById(R.id.topLayout);
        mTxtMobile = (TextView) findViewById(R.id.txtMobile);
        mEdittextNumber = (EditText) findViewById(R.id.EdittextNumber);

        mTxtOperator = (TextView) findViewById(R.id.txtOperator);
        mSpinnerOperator = (Spinner) findViewById(R.id.spinnerOperator);

        mSpinnerCircle = (Spinner) findViewById(R.id.spinnerCircle);
        mTxtBrowsePlans = (TextView) findViewById(R.id.txtBrowsePlans);
        mTxtAmount = (TextView) findViewById(R.id.txtAmount);
        mEdittextAmount = (EditText) findViewById(R.id.EdittextAmount);
        mMbtnRecharge = (Button) findViewById(R.id.mbtnRecharge);
        mTxtROFFER = (TextView) this.findViewById(R.id.TxtROFFER);
        mTxtROFFER.setVisibility(View.VISIBLE);
        // The circle request is asynchronous, so the circle spinner stays empty until the response
        // arrives; circleMissing guards actions taken before then.
        getCircleCall();
        mMbtnRecharge.setOnClickListener(this);
        mTxtROFFER.setOnClickListener(this);
        mTxtBrowsePlans.setOnClickListener(this);
        // Tapping the right-hand drawable of the number field opens the contact picker
        mEdittextNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                    // right-hand icon. With a field 600 px wide and a 48 px icon, a release at x ≥
                    // 552 opens the picker and the event is consumed. Any other touch returns
                    // false, so the field handles it normally.
                    if (event.getX() >= mEdittextNumber.getWidth() - mEdittextNumber.getCompoundDrawables()[2].getBounds().width()) {
                        picContact();
                        return true;
                    }
                }
                return false;
            }
        });

        // Operators are read from the database only when the "operator" record count is exactly 1.
        // Otherwise operatorDataArrayList stays empty, the spinner has no selection, and onClick
        // stops at its operator check.
        if (dbHelper.countNumberOfRecord("operator") == 1) {
            operatorDataArrayList.clear();
            operatorDataArrayList = dbHelper.fetchAllOperatorByType("Mobile");
            setDataToSpinner(operatorDataArrayList);
        }
    }

    private void getCircleCall() {
        // Expects the body to be a JSON array of strings, each cast to String and added in order.
        // A JSON parse failure is only printed, which leaves the circle spinner without an
        // adapter. A network error is shown as a toast of the error message.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://recharge.example/api/Plans/GetCircleData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mobileCircleList = new ArrayList<String>();
                            JSONArray itemArray = new JSONArray(response);
                            for (int i = 0; i < itemArray.length(); i++) {
                                mobileCircleList.add((String) itemArray.get(i));
                            }
                            callSpinnerCircle(mobileCircleList);
                            System.out.print(itemArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Builds a new adapter on each call; the closed spinner uses the simple item layout and the
     * drop-down uses the single-choice list layout.
     */
    private void callSpinnerCircle(List<String> mobileCircleList) {
        mobileCircleArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mobileCircleList);
        mobileCircleArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerCircle.setAdapter(mobileCircleArrayAdapter);
    }

    /**
     * Wraps this same list object in the adapter, which keeps spinner positions aligned with
     * operatorDataArrayList for the get(position) lookups in onClick.
     */
    private void setDataToSpinner(List<OperatorList> operatorDataArrayList) {
        adapterOperator = new ArrayAdapter<OperatorList>(this, android.R.layout.simple_spinner_item, operatorDataArrayList);
        adapterOperator.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerOperator.setAdapter(adapterOperator);
    }

    private void picContact() {

        // From API 23, READ_CONTACTS is a runtime permission. If it is missing, the picker is not
        // opened here, and the request result arrives in onRequestPermissionsResult. Older
        // versions grant it at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteContactsPermission = mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }

            // The picker's reply comes back to onActivityResult under CONTACTPICK, carrying the
            // chosen contact's URI.
            Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(it, CONTACTPICK);
        } else {
            Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(it, CONTACTPICK);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array, which the platform can deliver when the request is
                // interrupted, is treated as a denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(it, CONTACTPICK);
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                        if (!showRationale) {
                            // user also checked "never ask again": direct them to the app settings
                            showMessageOKCancel(
                                    "You need to allow access to Contacts to read contact..go to app setting and enable permission",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            // A rationale flag of true means a plain denial, so OK calls
                            // picContact again, which repeats the permission request; Cancel just
                            // closes the dialog.
                            showMessageOKCancel("You need to allow access to Contacts",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            picContact();
                                        }
                                    });
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true and shows a toast when the circle spinner has no selection, as while its list
     * is still loading or came back empty; every caller stops on true.
     */
    private boolean circleMissing() {
        if (mSpinnerCircle.getSelectedItem() == null) {
            Toast.makeText(mContext, "Select Circle", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * The Cancel button has no listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Copies amount, mobile and opCode, plus the trimmed text of the selected circle and operator,
     * into the dialog's arguments. It then shows the dialog through the support fragment manager
     * under the tag "operatorSelectionDialog".
     */
    private void DoRecharge(String opCode, String cir, String amount, String mobile, String remark, String userName, String serviceType, String password) {
        FragmentManager fm = getSupportFragmentManager();
        RechargeDialogFragment operatorSelectionDialog = new RechargeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("mobile", mobile);
        bundle.putString("mobile", mobile);
        bundle.putString("opcode", opCode);
        bundle.putString("circle", mSpinnerCircle.getSelectedItem().toString().trim());
        bundle.putString("operator", mSpinnerOperator.getSelectedItem().toString().trim());

        operatorSelectionDialog.setArguments(bundle);
        operatorSelectionDialog.show(fm, "operatorSelectionDialog");
    }

    /**
     * Scans the adapter from the start and returns the first position whose operator name equals
     * value, or -1 when none does.
     */
    private int indexOfOperator(final Adapter adapter, Object value) {
        int count = adapter.getCount();
        for (int index = 0; index < count; index++) {
            OperatorList oper = (OperatorList) adapter.getItem(index);
            if (oper.getOpName().equals(value)) {
                return index;
            }

        }

        return -1;
    }

    /**
     * Same linear scan for circles, comparing each item's getCircle() with value and returning -1
     * when nothing matches.
     */
    private int indexOfCircle(final Adapter adapter1, Object value) {
        int count = adapter1.getCount();
        for (int index = 0; index < count; index++) {
            MobileCircle oper = (MobileCircle) adapter1.getItem(index);
            if (oper.getCircle().equals(value)) {
                return index;
            }
        }
        return -1;

    }

    @Override
    public void onClick(View v) {
        // A position below zero means the operator spinner has no selection, which happens when it
        // has no items. This check runs before the switch, so it blocks the recharge button,
        // Browse Plans and R-Offer alike.
        if (mSpinnerOperator.getSelectedItemPosition() < 0) {
            mTxtOperator.setError("Select Operator");
            return;
        }
        switch (v.getId()) {
            case R.id.mbtnRecharge:
                if (TextUtils.isEmpty(mEdittextNumber.getText().toString().trim())) {
                    mEdittextNumber.setError("Enter Number");
                    return;
                } else {
                    mEdittextNumber.setError(null);
                    // Exactly ten characters are accepted after trimming, so "12345 67890", with
                    // its inner space, is 11 long and rejected.
                    if (mEdittextNumber.getText().toString().trim().length() == 10) {
                        mEdittextNumber.setError(null);
                        if (TextUtils.isEmpty(mEdittextAmount.getText().toString().trim())) {
                            mEdittextAmount.setError("Enter Valid Amount");
                            return;
                        } else {
                            mEdittextAmount.setError(null);
                            if (circleMissing()) {
                                return;
                            }
                            // The operator id comes from operatorDataArrayList at the spinner's
                            // selected position, which relies on the adapter wrapping that same
                            // list.
                            DoRecharge(operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(), "0", mEdittextAmount.getText().toString().trim(),
                                    mEdittextNumber.getText().toString().trim(),
                                    "Recharge From APP", PrefUtils.getFromPrefs(mContext, "userName", ""), "Mobile", PrefUtils.getFromPrefs(mContext, "password", ""));
                        }
                        // Reached only after DoRecharge ran, since every failing check above
                        // returns. The values were already copied into the dialog's arguments, so
                        // clearing the fields does not change what the dialog received.
                        mEdittextNumber.setText("");
                        mEdittextAmount.setText("");
                    } else {
                        mEdittextNumber.setError("Enter A Valid Mobile");
                    }

                }
                break;

            case R.id.txtBrowsePlans:
                if (circleMissing()) {
                    return;
                }
                Intent intent = new Intent(this, RechargePlansActivity.class);
                // The extra named "operatorName" carries the operator id, not its name. "Page" set
                // to "A" here, versus "R" in the R-Offer launch that also passes the number,
                // distinguishes the two launches.
                intent.putExtra("operatorName", operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId());
                intent.putExtra("circleName", mSpinnerCircle.getSelectedItem().toString().trim());
                intent.putExtra("Page", "A");
                startActivityForResult(intent, PLANREQUESTCODE);
                break;

            case R.id.TxtROFFER:
                if (circleMissing()) {
                    return;
                }
                if (TextUtils.isEmpty(mEdittextNumber.getText().toString().trim())) {
                    mEdittextNumber.setError("Enter Number");
                    return;
                } else {
                    mEdittextNumber.setError(null);
                    // The R-Offer request goes ahead only after the user taps Proceed; the circle
                    // and number checks above run before the dialog is shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Warning");
                    builder.setCancelable(true);
                    builder.setMessage("Are you sure you want to get R-Offer Charge is 10 Paise ?");
                    builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(MobileFragment.this, RechargePlansActivity.class);
                            // Spinner selections and the number are read when Proceed is tapped,
                            // not when the dialog opened.
                            intent.putExtra("operatorName", operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId());
                            intent.putExtra("circleName", mSpinnerCircle.getSelectedItem().toString().trim());
                            intent.putExtra("Number", mEdittextNumber.getText().toString().trim());
                            intent.putExtra("Page", "R");
                            startActivityForResult(intent, PLANREQUESTCODE);
                            dialogInterface.cancel();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == SELECTOPERATOR) && (resultCode == Activity.RESULT_OK)) {
            opcode = data.getStringExtra("OPERATOR_OPCODE");
        }

        // The plans screen must finish with result code 200 (PLANREQUESTCODE), not RESULT_OK, for
        // its "Amount" extra to fill the amount field.
        if ((requestCode == PLANREQUESTCODE) && (resultCode == PLANREQUESTCODE)) {
            mEdittextAmount.setText(String.valueOf(data.getStringExtra("Amount")));
        }


        if ((requestCode == CONTACTPICK) && (resultCode == Activity.RESULT_OK)) {
            Uri contactData = data.getData();
            // Reads the picked contact's row to get its _ID and HAS_PHONE_NUMBER flag. This cursor
            // is closed after the moveToFirst block whether or not a row was found.
            Cursor c = getContentResolver().query(contactData, null, null, null, null);
            if (c.moveToFirst()) {
                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // HAS_PHONE_NUMBER is read as a string, and only "1" leads on to the phone lookup;
                // otherwise the number field is left unchanged.
                if (hasNumber.equalsIgnoreCase("1")) {
                    // Selects phone rows whose CONTACT_ID equals the picked id. The first row's
                    // "data1" column is taken, which is the column Phone.NUMBER names.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    phones.moveToFirst();

                    String phn_no = phones.getString(phones.getColumnIndex("data1")).trim();
                    phones.close();
                    // Only spaces are stripped; other characters, such as dashes or parentheses,
                    // remain and count toward the length used below.
                    phn_no = phn_no.replace(" ", "");

                    // Drop leading characters (e.g. country prefix) beyond a multiple of ten digits
                    int diff = phn_no.length() % 10;
                    // Example: "0 12345 67890" becomes "01234567890" (11 characters), and 11 % 10
                    // is 1, so the substring starts at index 1 and gives "1234567890". A number
                    // already ten long is kept whole.
                    phn_no = phn_no.substring(diff, phn_no.length());

                    mEdittextNumber.setText(phn_no);
                }

            }
            c.close();
        }
    }

    @Override
    public void onComplete(String status, String message) {
        // Clears both fields and moves both spinners back to their first item before showing the
        // returned status and message in a dialog.
        mEdittextAmount.setText("");
        mEdittextNumber.setText("");
        mSpinnerOperator.setSelection(0);
        mSpinnerCircle.setSelection(0);
        ApplicationConstant.DisplayMessageDialog(this, status, message);
    }

    @Override
    public void PostonComplete(String Status, String Message) {

    }
}
