package com.belnodex.paytech.pojo.operator;

/**
 * An operator as the server lists it, the row type of DBHelper.insertOperator; no caller reads a member of it.
 */
public class OperatorData {
}
