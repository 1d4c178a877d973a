package com.pelbevik.aepslib.utils;

/** The form checks of the AEPS screens. */
public class Validator {

    /** A 10-digit Indian mobile number (starting 6-9). */
    public static boolean mobileValidate(String mobile) {
        return mobile != null && mobile.matches("[6-9]\\d{9}");
    }

    /** A 12-digit Aadhaar number (it never starts with 0 or 1). */
    public static boolean aadhaarValidate(String aadhaar) {
        return aadhaar != null && aadhaar.matches("[2-9]\\d{11}");
    }

    /** A filled field of digits only (account number, amount). */
    public static boolean commonValidate(String value) {
        return value != null && value.matches("\\d+");
    }

    /** An amount from 100 to 10000 rupees. */
    public static boolean amountValidate(String amount) {
        try {
            double value = Double.parseDouble(amount);
            return value >= 100 && value <= 10000;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
