package com.belnodex.paytech.pojo;

/**
 * One money transfer, as the money transfer report tab lists it: the same row as an AEPS transaction.
 */
public class DMRHistory extends AepsHistory {
}
