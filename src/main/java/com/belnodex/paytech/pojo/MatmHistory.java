package com.belnodex.paytech.pojo;

/**
 * One Micro-ATM transaction, as the MATM report tab lists it: the same row as an AEPS transaction.
 */
public class MatmHistory extends AepsHistory {
}
