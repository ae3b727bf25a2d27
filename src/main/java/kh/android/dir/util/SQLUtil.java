package kh.android.dir.util;

import android.database.SQLException;

import com.activeandroid.Model;

public class SQLUtil {

  public static boolean saveModel(Model model) {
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
