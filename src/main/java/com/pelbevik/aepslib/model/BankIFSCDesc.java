package com.pelbevik.aepslib.model;

/** An entry of the onboarding popup's bank/IFSC list, which that screen declares and never fills. */
public class BankIFSCDesc {
}
