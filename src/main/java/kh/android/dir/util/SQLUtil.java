/*
 * Saves a LitePal model, logs the outcome and reports it as a boolean.
 */
package kh.android.dir.util;

import android.database.SQLException;

import org.litepal.crud.DataSupport;

public class SQLUtil {

  /**
   * Only SQLException is caught and turned into false. Other exceptions propagate to the caller.
   */
  public static boolean saveModel(DataSupport model) {
    boolean success;
    try {
      model.save();
      Logger.debug("SQLUtil", "Save " + model + " success");
      success = true;
    } catch (SQLException e) {
      Logger.debug("SQLUtil", "Unable to save " + model, e);
      success = false;
    }
    return success;
  }
}
