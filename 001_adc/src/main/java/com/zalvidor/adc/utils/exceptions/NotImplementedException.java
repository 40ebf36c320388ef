/*
 * Checked exception type with only the default constructor and no message.
 */
package com.zalvidor.adc.utils.exceptions;

public class NotImplementedException extends Exception {

}
