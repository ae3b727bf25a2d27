/*
 * Declares a native getToken method and loads its native library when the class is first
 * initialized.
 */
package com.jallero.aesjni;

public class AESEncrypt {
    public native static String getToken(Object str);

    static{
        System.loadLibrary("libdir");

    }
}
