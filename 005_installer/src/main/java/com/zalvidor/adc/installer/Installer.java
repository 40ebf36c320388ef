/*
 * Passes the first command-line argument to Install, which always returns Success.
 */
package com.zalvidor.adc.installer;

public class Installer {
    enum Result { Success,
    }

    public static Result Install(String outputPath)
    {
        return Result.Success;
    }

    public static void main( String[] args )
    {
        // With no arguments, args[0] throws ArrayIndexOutOfBoundsException.
        Install(args[0]);
    }
}
