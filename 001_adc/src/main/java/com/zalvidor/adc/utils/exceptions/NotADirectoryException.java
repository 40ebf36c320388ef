/*
 * Checked IOException type with only the default constructor and no message.
 */
package com.zalvidor.adc.utils.exceptions;

import java.io.IOException;

public class NotADirectoryException extends IOException {

}
