/*
 * Holds the PhotoStatus folder path under external storage, built once when the class loads.
 */
package com.obdalio.photus;

import android.os.Environment;

public class getDirName {

   public static String photoStatusFolder= Environment.getExternalStorageDirectory().toString()+"/PhotoStatus";

}
