/*
 * Collects a user's KYC profile fields and four document images, then submits them together in one
 * request. Each upload button stores its slot name in control and opens a camera-or-gallery
 * chooser. onActivityResult re-encodes the returned image as JPEG at falling quality until it is
 * 450 KB or less, then ExcuteComression Base64-encodes it into that slot's field and marks the
 * slot's label. control and photo_1 are the shared state linking these steps, and the slot is read
 * from control only when encoding runs, so one pick has to finish before another slot is chosen.
 * Submitting runs validate, the terms check and callServiceKyc, which posts every field and
 * encoded image through Retrofit and shows the reply in a dialog.
 */
package com.belnodex.digitalgraminseva.profile_pack.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every piece of state lives in instance fields that the click handlers, the activity result
 * callback and the background task all read and write.
 */
public class DocUploadForKycActivity extends AppCompatActivity {
    PrefUtils prefs;
    private EditText
            mEdit_fname, mEdit_mname, mEdit_lname, mEdit_companyname,
            mEdit_mobileno, mEdit_telno, mEdit_alternatemobile, mEdit_email,
            mEdit_dob, mEdit_idnumber, mEdit_pincode,
            mEdit_district, mEdit_address, mEdit_area,
            mEdit_localpincode, mEdit_localdistrict, mEdit_localstate,
            mEdit_localcity, mEdit_localaddress, mEdit_localarea,
            mEdit_shoppincode, mEdit_shopdistrict, mEdit_shopstate,
            mEdit_shopcity, mEdit_shopaddress, mEdit_shoparea;

    private TextView mText_aadhar_first, mText_aadhar_second, text_profile_pic;
    private Button mBtn_first_aadhar, mBtn_second_aadhar, mBtn_submit_doc;
    private Button btn_profile_picture;
    private TextView mText_pancard;
    private Button mBtn_pancard;
    /**
     * Path of the image file currently being handled. createImageFile sets it before the camera
     * opens, the gallery branch of onActivityResult sets it to the compressed copy, and
     * ExcuteComression encodes whatever path it holds.
     */
    String photo_1 = " ";
    private Uri photoURI;
    Calendar myCalendar = Calendar.getInstance();
    Calendar mySdate = Calendar.getInstance();
    Calendar myEdate = Calendar.getInstance();
    private ProgressDialog progressDialog;
    private CheckBox check_terms;
    /**
     * Receives the date chosen in the DOB picker, copies year, zero-based month and day into
     * mySdate, and writes the formatted result into the DOB field.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogChequeDate
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            mySdate.set(Calendar.YEAR, year);
            mySdate.set(Calendar.MONTH, monthOfYear);
            mySdate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateLabel(mEdit_dob, mySdate);
        }
    };

    /**
     * Slot key for the pending pick: "first_aadhar", "second_aadhar", "pan_card" or
     * "profile_picture". It is set on each upload click and read later by onActivityResult for the
     * cache file name and by ExcuteComression to choose the target field.
     */
    private String control = "";

    /**
     * Each stays empty until ExcuteComression finishes for its slot. validate refuses to submit
     * while any of the three is empty. The profile picture has no such field, so it is never
     * required.
     */
    private String first_aadhar_url = "", second_aadhar_url = "", pancard_url = "";
    /**
     * Matches five uppercase letters, four digits and one uppercase letter. For example
     * "ABCDE1234F" matches, while "abcde1234f" and "ABCD1234F" do not. validate uses it to check
     * the PAN number.
     */
    String PASSWORD_PATTERN = "([A-Z]{5}[0-9]{4}[A-Z]{1})";
    final Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
    ServiceCallApi service;

    /**
     * Deletes the given file and ignores the boolean result of File.delete. Any exception is
     * printed and swallowed. The context argument is not read.
     */
    public static void deleteCache(Context context, File dir) {
        try {
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64 JPEG payloads sent to the server, one per slot. A slot that was never picked, or
     * whose file could not be decoded, is sent as an empty string.
     */
    private String aadhar_compressed = "", Saadhar_compressed = "", pan_compressed = "", profile_compressed = "";

    /**
     * Binds the views first, because every listener registered below dereferences the fields that
     * bindViews fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_upload);
        setTitle("Document Upload");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bindViews();
        // Each upload button records its slot in control before opening the chooser. The later
        // result handling depends on that value.
        mBtn_first_aadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control = "first_aadhar";
                uploadDoc(control, mText_aadhar_first);
            }
        });
        mBtn_second_aadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control = "second_aadhar";
                uploadDoc(control, mText_aadhar_second);
            }
        });
        btn_profile_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control = "profile_picture";
                uploadDoc(control, text_profile_pic);
            }
        });
        mBtn_pancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control = "pan_card";
                uploadDoc(control, mText_pancard);
            }
        });
        // Submission needs validate to pass first. upload_documents then adds the terms-checkbox
        // requirement before anything is sent.
        mBtn_submit_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    upload_documents(check_terms.isChecked());
                }
            }
        });

        // Opens the date picker at today's date, taken from myCalendar when the activity was
        // created.
        mEdit_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialogChequeDate, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(DocUploadForKycActivity.this, az.plainpie.R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Caps selectable dates at that same creation-time calendar, so a date of
                    // birth in the future cannot be picked.
                    dpd.setMaxDate(myCalendar);
                }
                // Clears any "Enter Date Of Birth" error left by a failed validate, because the
                // field is filled only through the picker.
                mEdit_dob.setError(null);
            }
        });
    }

    /**
     * Decodes the image at the given path and re-encodes it as JPEG at quality 100, then returns
     * it as Base64 text. It returns an empty string when BitmapFactory cannot decode the file, for
     * example when the path is missing or not an image.
     */
    public String callUrl(final String photo) {
        Bitmap bm = BitmapFactory.decodeFile(photo);
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); // bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, so the server receives multi-line
        // Base64 text.
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

        return encodedImage;
    }

    /**
     * Shows a "Missing" dialog and sends nothing when the terms box is unchecked. Otherwise it
     * starts the network call.
     */
    private void upload_documents(boolean isChecked) {
        if (!isChecked) {
            ApplicationConstant.DisplayMessageDialog(this, " Missing", "Please accept the terms and conditions");
            return;
        }
        callServiceKyc();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, which gets the error text and
     * the focus. The text fields are checked before the documents, so a missing document is
     * reported only once all checked text is present.
     */
    private boolean validate() {
        if (mEdit_fname.getText().toString().trim().isEmpty()) {
            mEdit_fname.setError("Enter First Name");
            mEdit_fname.requestFocus();
            return false;
        } else if (mEdit_mname.getText().toString().trim().isEmpty()) {
            mEdit_mname.setError("Enter Middle Name");
            mEdit_mname.requestFocus();
            return false;
        } else if (mEdit_lname.getText().toString().trim().isEmpty()) {
            mEdit_lname.setError("Enter Last Name");
            mEdit_lname.requestFocus();
            return false;
        } else if (mEdit_companyname.getText().toString().trim().isEmpty()) {
            mEdit_companyname.setError("Enter Company Name");
            mEdit_companyname.requestFocus();
            return false;
        } else if (mEdit_mobileno.getText().toString().trim().isEmpty()) {
            mEdit_mobileno.setError("Enter Mobile Number");
            mEdit_mobileno.requestFocus();
            return false;
        } else if ((mEdit_mobileno.getText().toString().trim().length() != 10)) {
            mEdit_mobileno.setError("Enter Correct Mobile Number");
            mEdit_mobileno.requestFocus();
            return false;
        } else if (mEdit_email.getText().toString().trim().isEmpty()) {
            mEdit_email.setError("Enter Email");
            mEdit_email.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEdit_email.getText().toString()).matches()) {
            mEdit_email.setError("Enter correct mail id");
            mEdit_email.requestFocus();
            return false;
        } else if (mEdit_dob.getText().toString().trim().isEmpty()) {
            mEdit_dob.setError("Enter Date Of Birth");
            mEdit_dob.requestFocus();
            return false;
        } else if (mEdit_idnumber.getText().toString().trim().isEmpty()) {
            mEdit_idnumber.setError("Enter Pan Card Number");
            mEdit_idnumber.requestFocus();
            return false;
        } else if (!pattern.matcher(mEdit_idnumber.getText().toString()).matches()) {
            mEdit_idnumber.setError("enter correct pancard number");
            mEdit_idnumber.requestFocus();
            return false;
        } else if (mEdit_localstate.getText().toString().trim().isEmpty()) {
            mEdit_localstate.setError("Enter Local State");
            mEdit_localstate.requestFocus();
            return false;
        } else if (mEdit_pincode.getText().toString().trim().isEmpty()) {
            mEdit_pincode.setError("Enter Pincode");
            mEdit_pincode.requestFocus();
            return false;
        } else if (mEdit_district.getText().toString().trim().isEmpty()) {
            mEdit_district.setError("Enter District");
            mEdit_district.requestFocus();
            return false;
        } else if (mEdit_localcity.getText().toString().trim().isEmpty()) {
            mEdit_localcity.setError("Enter Local City");
            mEdit_localcity.requestFocus();
            return false;
        } else if (mEdit_address.getText().toString().trim().isEmpty()) {
            mEdit_address.setError("Enter Address");
            mEdit_address.requestFocus();
            return false;
        } else if (first_aadhar_url.isEmpty()) {
            ApplicationConstant.DisplayMessageDialog(this, " Missing", "First page of aadhar not selected");
        } else if (second_aadhar_url.isEmpty()) {
            ApplicationConstant.DisplayMessageDialog(this, " Missing", "Second page of aadhar not selected");
        } else if (pancard_url.isEmpty()) {
            ApplicationConstant.DisplayMessageDialog(this, " Missing", "pan card not selected");
        } else {
            return true;
        }
        // Reached only from the three document branches.
        return false;
    }

    /**
     * Only the slot key is used to open the chooser. The TextView argument is not read here, and
     * labels are updated later in onPostExecute.
     */
    private void uploadDoc(String control_str, TextView mText_aadhar_first) {
        selectImage(control_str);
    }

    /**
     * Looks up every form view by id. The terms link gets LinkMovementMethod so that links in its
     * text respond to taps.
     */
    private void bindViews() {
        this.mEdit_fname = findViewById(R.id.edit_fname);
        this.mEdit_mname = findViewById(R.id.edit_mname);
        this.mEdit_lname = findViewById(R.id.edit_lname);
        this.mEdit_companyname = findViewById(R.id.edit_companyname);
        this.mEdit_mobileno = findViewById(R.id.edit_mobileno);
        this.mEdit_telno = findViewById(R.id.edit_telno);
        this.mEdit_alternatemobile = findViewById(R.id.edit_alternatemobile);
        this.mEdit_email = findViewById(R.id.edit_email);
        this.mEdit_dob = findViewById(R.id.edit_dob);
        this.mEdit_idnumber = findViewById(R.id.edit_idnumber);
        this.mEdit_pincode = findViewById(R.id.edit_pincode);
        this.mEdit_district = findViewById(R.id.edit_district);
        this.mEdit_address = findViewById(R.id.edit_address);
        this.mEdit_area = findViewById(R.id.edit_area);
        this.mEdit_localpincode = findViewById(R.id.edit_localpincode);
        this.mEdit_localdistrict = findViewById(R.id.edit_localdistrict);
        this.mEdit_localstate = findViewById(R.id.edit_localstate);
        this.mEdit_localcity = findViewById(R.id.edit_localcity);
        this.mEdit_localaddress = findViewById(R.id.edit_localaddress);
        this.mEdit_localarea = findViewById(R.id.edit_localarea);
        this.mEdit_shoppincode = findViewById(R.id.edit_shoppincode);
        this.mEdit_shopdistrict = findViewById(R.id.edit_shopdistrict);
        this.mEdit_shopstate = findViewById(R.id.edit_shopstate);
        this.mEdit_shopcity = findViewById(R.id.edit_shopcity);
        this.mEdit_shopaddress = findViewById(R.id.edit_shopaddress);
        this.mEdit_shoparea = findViewById(R.id.edit_shoparea);
        mBtn_first_aadhar = findViewById(R.id.btn_first_aadhar);
        mText_aadhar_first = findViewById(R.id.text_aadhar_first);
        mBtn_second_aadhar = findViewById(R.id.btn_second_aadhar);
        mText_aadhar_second = findViewById(R.id.text_aadhar_second);
        mBtn_pancard = findViewById(R.id.btn_pancard);
        mText_pancard = findViewById(R.id.text_pancard);
        text_profile_pic = findViewById(R.id.text_profile_pic);
        mBtn_submit_doc = findViewById(R.id.btn_submit_doc);
        btn_profile_picture = findViewById(R.id.btn_profile_picture);
        TextView text_terms = findViewById(R.id.text_terms);
        TextView text_terms_link = findViewById(R.id.text_terms_link);
        check_terms = findViewById(R.id.check_terms);
        text_terms_link.setClickable(true);
        text_terms_link.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Handles camera results (request 1) and gallery results (request 2) from selectImage.
     * Cancelled or failed results are ignored. Each branch shrinks the image in up to four JPEG
     * passes, checked against a 450 KB limit, and then encodes it in the background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The camera wrote straight into the file at photo_1 through EXTRA_OUTPUT, so that
            // file is recompressed in place.
            if (requestCode == 1) {
                try {
                    File file = new File(photo_1);
                    // Recompress at lower quality while the file is over 450 KB
                    long length_check = file.length() / 1024;
                    if (length_check > 450) {
                        try {
                            // The bitmap is fully decoded before the FileOutputStream opens.
                            // Opening the stream truncates the same file, so it could not be read
                            // afterwards.
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            }
                        } catch (Throwable t) {
                            Log.e("ERROR", "Error compressing file." + t.toString());
                            t.printStackTrace();
                        }
                    }
                    // Each later pass decodes the output of the previous lossy pass, not the
                    // original. Qualities drop through 50, 30, 30 and 14, and any pass that fails
                    // is logged and skipped.
                    long length_8_check = file.length() / 1024;
                    if (length_8_check > 450) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            }
                        } catch (Throwable t) {
                            Log.e("ERROR", "Error compressing file." + t.toString());
                            t.printStackTrace();
                        }
                    }

                    long length_9_check = file.length() / 1024;
                    if (length_9_check > 450) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            }
                        } catch (Throwable t) {
                            Log.e("ERROR", "Error compressing file." + t.toString());
                            t.printStackTrace();
                        }
                    }
                    long length_10_check = file.length() / 1024;
                    if (length_10_check > 450) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 14, out);
                            }
                        } catch (Throwable t) {
                            Log.e("ERROR", "Error compressing file." + t.toString());
                            t.printStackTrace();
                        }
                    }
                    long length_8 = file.length() / 1024;
                    // Reports the final size, which can still be over 450 KB if all four passes
                    // leave it above the limit.
                    Toast.makeText(this, "Image size is " + length_8 + "kb", Toast.LENGTH_SHORT).show();
                    // photo_1 still names the camera file, so the encoder reads the compressed
                    // result.
                    new ExcuteComression().execute(photo_1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                try {
                    // Turns the picked content URI into a file path through the MediaStore DATA
                    // column. Any failure along the way, such as a missing row or a null path,
                    // falls into the outer catch and its toast.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    String picturePath;
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }
                    File file = new File(picturePath);
                    // Compressed output goes to a cache file named after the slot, such as
                    // "pan_card.jpg". The gallery original is never overwritten, and a later pick
                    // for the same slot replaces this copy.
                    File target = new File(getCacheDir(), control + ".jpg");
                    // Recompress at lower quality into a cache copy while the file is over 450 KB
                    long length_check = file.length() / 1024;
                    if (length_check > 450) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                            try (FileOutputStream out = new FileOutputStream(target)) {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            }
                            // Switching file to the cache copy makes each later pass measure and
                            // decode the most recent output. If the first pass fails, file still
                            // names the original and the next pass starts from there.
                            file = target;
                        } catch (Throwable t) {
                            Log.e("ERROR", "Error compressing file." + t.toString());
                            t.printStackTrace();
                        }
                    }

                    long length_8_check = file.length() / 1024;
                    if (length_8_check > 450) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                            try (FileOutputStream out = new FileOutputStream(target)) {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            }
                            file = target;
                        } catch (Throwable t) {
                            Log.e("ERROR", "Error compressing file." + t.toString());
                            t.printStackTrace();
                        }
                    }

                    long length_9_check = file.length() / 1024;
                    if (length_9_check > 450) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                            try (FileOutputStream out = new FileOutputStream(target)) {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            }
                            file = target;
                        } catch (Throwable t) {
                            Log.e("ERROR", "Error compressing file." + t.toString());
                            t.printStackTrace();
                        }
                    }
                    long length_10_check = file.length() / 1024;
                    if (length_10_check > 450) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                            try (FileOutputStream out = new FileOutputStream(target)) {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 14, out);
                            }
                            file = target;
                        } catch (Throwable t) {
                            Log.e("ERROR", "Error compressing file." + t.toString());
                            t.printStackTrace();
                        }
                    }
                    Toast.makeText(this, "Image size is " + (file.length() / 1024) + "kb", Toast.LENGTH_SHORT).show();
                    // Points photo_1 at the file actually kept: the original if it was already 450
                    // KB or less, otherwise the cache copy.
                    photo_1 = file.getAbsolutePath();
                    new ExcuteComression().execute(photo_1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers cursor and path failures, so the user learns that nothing was
                    // attached for this slot.
                    Toast.makeText(this, "Unable to read the selected image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows a three-item chooser. The request codes 1 (camera) and 2 (gallery) must match the
     * branches in onActivityResult.
     */
    private void selectImage(final String control) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is launched only if some app can handle the capture intent. If
                    // not, tapping "Take Photo" does nothing.
                    if (takePictureIntent.resolveActivity(DocUploadForKycActivity.this.getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            // A failed file creation leaves photoFile null, so the camera is not
                            // launched and no message is shown.
                            photoFile = createImageFile(control, "Documents");
                        } catch (IOException er) {
                            // Error occurred while creating the File
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The authority string must match a FileProvider declared for the app,
                            // otherwise getUriForFile throws.
                            photoURI = FileProvider.getUriForFile(DocUploadForKycActivity.this,
                                    "com.dgs.digitalgraminseva.android.fileprovider",
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, 1);
                        }
                    }


                } else if (options[item].equals("Choose from Gallery")) {
                    // Gallery picks return a content URI in data, which onActivityResult resolves
                    // to a path.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);


                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Builds the path <external storage>/<app_name>/<folder>/<file_image>.png, creating any
     * missing directories. It stores that path in photo_1 as a side effect, and onActivityResult
     * relies on this.
     */
    private File createImageFile(String file_image, String folder) throws IOException {
        String folder_main = getResources().getString(az.plainpie.R.string.app_name);
        File f = new File(Environment.getExternalStorageDirectory(), folder_main);
        if (!f.exists()) {
            f.mkdirs();
        }
        File sub_folder = new File(f, folder);
        if (!sub_folder.exists()) {
            sub_folder.mkdirs();
        }
        // Both branches return the same path and set photo_1. The only difference is that an
        // existing file is deleted first, so the camera writes into a fresh file.
        File f1 = new File(sub_folder, file_image + ".png");
        if (!f1.exists()) {
            photo_1 = f1.getAbsolutePath();
            return f1;
        } else {
            deleteCache(this, f1);
            f1 = new File(sub_folder, file_image + ".png");
            photo_1 = f1.getAbsolutePath();
            return f1;
        }
    }


    /**
     * Scales the image so its longer side equals maxSize and keeps the aspect ratio.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        // With maxSize 1000, a 4000x3000 image (ratio 1.333) becomes 1000x750, and a 3000x4000
        // image (ratio 0.75) becomes 750x1000. A square image takes the else branch and becomes
        // 1000x1000. Both casts truncate.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    /**
     * Makes the action bar's up arrow behave like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Formats as MM/dd/yyyy in Locale.US. Calendar months are zero-based, so a picker month of 0
     * is shown as 01.
     */
    private void updateLabel(EditText mEdit_dob, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        mEdit_dob.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * Builds one flat map of strings from stored credentials, trimmed form fields and the four
     * Base64 payloads, then posts it asynchronously. The progress dialog opened here is closed in
     * both callbacks.
     */
    private void callServiceKyc() {
        progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        HashMap<String, String> body = new HashMap<>();
        // Both values are read from preferences and default to empty strings when not stored.
        body.put("UserName", PrefUtils.getFromPrefs(DocUploadForKycActivity.this, "userName", ""));
        body.put("CurrentPassword", PrefUtils.getFromPrefs(DocUploadForKycActivity.this, "password", ""));
        body.put("FIRSTNAME", mEdit_fname.getText().toString().trim());
        body.put("MIDDLENAME", mEdit_mname.getText().toString().trim());
        body.put("LASTNAME", mEdit_lname.getText().toString().trim());
        body.put("COMPANYNAME", mEdit_companyname.getText().toString().trim());
        body.put("MOBILENO", mEdit_mobileno.getText().toString().trim());
        body.put("TELEPHONENO", mEdit_telno.getText().toString().trim());
        body.put("ALTERNATEMOBILE", mEdit_alternatemobile.getText().toString().trim());
        body.put("EMAILID", mEdit_email.getText().toString().trim());
        body.put("DOB", mEdit_dob.getText().toString().trim());
        body.put("IDCARDNUMBER", mEdit_idnumber.getText().toString().trim());
        body.put("PINCODE", mEdit_pincode.getText().toString().trim());
        body.put("DISTRICT", mEdit_district.getText().toString().trim());
        body.put("ADDRESS", mEdit_address.getText().toString().trim());
        body.put("AREA", mEdit_area.getText().toString().trim());
        body.put("LOCALPINCODE", mEdit_localpincode.getText().toString().trim());
        body.put("LOCALDISTRICT", mEdit_localdistrict.getText().toString().trim());
        body.put("LOCALSTATE", mEdit_localstate.getText().toString().trim());
        body.put("LOCALCITY", mEdit_localcity.getText().toString().trim());
        body.put("LOCALADDRESS", mEdit_localaddress.getText().toString().trim());
        body.put("LOCALAREA", mEdit_localarea.getText().toString().trim());
        body.put("SHOPPINCODE", mEdit_shoppincode.getText().toString().trim());
        body.put("SHOPDISTRICT", mEdit_shopdistrict.getText().toString().trim());
        body.put("SHOPSTATE", mEdit_shopstate.getText().toString().trim());
        body.put("SHOPCITY", mEdit_shopcity.getText().toString().trim());
        body.put("SHOPADDRESS", mEdit_shopaddress.getText().toString().trim());
        body.put("SHOPAREA", mEdit_shoparea.getText().toString().trim());
        // The payloads are whatever ExcuteComression last stored for each slot. An unpicked
        // profile picture goes out as an empty string.
        body.put("adhaar", aadhar_compressed);
        body.put("adhaarBack", Saadhar_compressed);
        body.put("pancard", pan_compressed);
        body.put("profilepic", profile_compressed);

        Call<String> result;
        service =
                ApiServiceGenerator.createService(ServiceCallApi.class);
        // The service is created on each submit and the call is enqueued, so the callbacks run
        // later on the main thread and this method returns at once.
        result = service.updateKyc(body);
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-null body counts as a reply to show, whatever its content. The text fields
                // are cleared after it is displayed, but the document labels, URLs and encoded
                // images are kept.
                if (response.body() != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        String MyResult = response.body().toString();
                        if (MyResult != null) {
                            ApplicationConstant.displayMessageDialog(DocUploadForKycActivity.this, "", MyResult);
                        } else {
                            ApplicationConstant.displayMessageDialog(DocUploadForKycActivity.this, "", MyResult);
                        }
                        // Clears every text field, so a second submission has to be typed again.
                        // The kept URLs mean the documents already pass validate.
                        mEdit_fname.setText("");
                        mEdit_mname.setText("");
                        mEdit_lname.setText("");
                        mEdit_companyname.setText("");
                        mEdit_mobileno.setText("");
                        mEdit_telno.setText("");
                        mEdit_alternatemobile.setText("");
                        mEdit_email.setText("");
                        mEdit_dob.setText("");
                        mEdit_idnumber.setText("");
                        mEdit_pincode.setText("");
                        mEdit_district.setText("");
                        mEdit_address.setText("");
                        mEdit_area.setText("");
                        mEdit_localpincode.setText("");
                        mEdit_localdistrict.setText("");
                        mEdit_localstate.setText("");
                        mEdit_localcity.setText("");
                        mEdit_localaddress.setText("");
                        mEdit_localarea.setText("");
                        mEdit_shoppincode.setText("");
                        mEdit_shopdistrict.setText("");
                        mEdit_shopstate.setText("");
                        mEdit_shopcity.setText("");
                        mEdit_shopaddress.setText("");
                        mEdit_shoparea.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null body means no usable success body, so the server's error body text is
                    // shown instead. A failure reading it is only printed.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    try {
                        ApplicationConstant.displayMessageDialog(DocUploadForKycActivity.this, "Response",
                                response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // String.valueOf turns a null message into the text "null" instead of throwing.
                ApplicationConstant.displayMessageDialog(DocUploadForKycActivity.this, "Response", String.valueOf(t.getMessage()));
            }
        });
    }

    // Base64-encodes the picked image into the slot chosen by control
    private class ExcuteComression extends AsyncTask<String, Void, Boolean> {


        /**
         * Runs off the main thread and encodes the file at strings[0] into the field for the
         * current slot. The slot is read from control now, not when the task was started.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            if (control.equals("first_aadhar")) {
                aadhar_compressed = callUrl(strings[0]);
            } else if (control.equals("second_aadhar")) {
                Saadhar_compressed = callUrl(strings[0]);
            } else if (control.equals("pan_card")) {
                pan_compressed = callUrl(strings[0]);
            } else if (control.equals("profile_picture")) {
                profile_compressed = callUrl(strings[0]);
            }
            // Always reports true, so an empty result from callUrl still counts as done.
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Overwrites the shared progressDialog reference, which callServiceKyc also uses, with
            // a new dialog for this task.
            progressDialog = CustomProgressDialog.ctor(DocUploadForKycActivity.this);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Marks the slot green with a fixed file name and records photo_1 as its URL, which is
            // what validate checks. The profile picture branch sets only its label.
            if (control.equals("first_aadhar")) {
                mText_aadhar_first.setText("first_aadhar.png");
                mText_aadhar_first.setTextColor(getResources().getColor(R.color.green));
                first_aadhar_url = photo_1;
            } else if (control.equals("second_aadhar")) {
                mText_aadhar_second.setText("second_aadhar.png");
                mText_aadhar_second.setTextColor(getResources().getColor(R.color.green));
                second_aadhar_url = photo_1;
            } else if (control.equals("pan_card")) {
                pancard_url = photo_1;
                mText_pancard.setTextColor(getResources().getColor(R.color.green));
                mText_pancard.setText("pan_card.png");
            } else if (control.equals("profile_picture")) {
                text_profile_pic.setTextColor(getResources().getColor(R.color.green));
                text_profile_pic.setText("profile_picture.png");
            }

        }
    }

}
