/*
 * Holds a mutable static string that screens and tests read and write directly.
 */
package com.brameza.videocalladvice.LiveVideoCall.utils;

public class CommonClass {

    /** The socket id of the last Mini_App_register reply; empty until one arrives. */
    public static String SocketId = "";
}
