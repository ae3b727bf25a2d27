/*
 * Runs two license checks that wait for the analytics online configuration and end the process
 * when they fail. checkPiracy sends an order and the app id to the cloud function "check2" and
 * exits unless it returns true. startBillingCheck requests the online config itself. It then
 * requires the Google services and Play store packages, compares their signatures with a
 * configured one, and starts a BillingProcessor whose callbacks lead to verifySku. The static
 * flags are shared by both paths. Each listener swaps itself for a no-op on the first config
 * delivery, so the checks run once.
 */
package kh.android.dir.util;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOnlineConfigureListener;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.Map;

import kh.android.dir.App;

import org.json.JSONObject;

public class PiracyUtil {
  /**
   * Set only after the cloud function returns a value other than true. Once set, checkPiracy
   * returns at once.
   */
  private static boolean piracyDetected = false;
  /**
   * Both entry points return early once this is set. checkPiracy sets it before registering its
   * listener, while startBillingCheck sets it only inside its worker thread.
   */
  private static boolean configChecked = false;

  public static synchronized void checkPiracy(final String order) {
    Logger.info("Piracy", "Checking Piracy, order=" + order);

    if (piracyDetected) {
      Logger.warning("Piracy", "Already Piracy, just return");
      return;
    }
    if (configChecked) {
      Logger.info("Piracy", "Already checked, just return");
      return;
    }


    configChecked = true;

    // checkPiracy never calls updateOnlineConfig, so it depends on a config refresh started
    // elsewhere.
    AVAnalytics.setOnlineConfigureListener(new AVOnlineConfigureListener() {
      @Override
      public void onDataReceived(JSONObject jsonObject) {
        Logger.info("Piracy", "Starting..");

        //Stop receiving further config callbacks
        AVAnalytics.setOnlineConfigureListener(new AVOnlineConfigureListener() {
          @Override
          public void onDataReceived(JSONObject jsonObject) {
          }
        });

        // A missing value defaults to "ENABLE". Only the exact value "DISABLE" skips the check.
        String config = AVAnalytics.getConfigParams(App.getContext(), "DISABLE_PIRACY_CHECK", "ENABLE");
        if ("DISABLE".equals(config)) {
          return;
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("order", order);
        paramMap.put("id", App.getId());

        Logger.debug("Piracy", "Call function, params:" + paramMap);
        AVCloud.callFunctionInBackground("check2", paramMap, new FunctionCallback<Object>() {
          @Override
          public void done(Object o, AVException e) {
            if (e == null) {
              if (o instanceof Boolean && ((Boolean) o)) {
                Logger.debug("Piracy-Alipay", "Success");
              } else {
                Logger.error("Piracy-Alipay", "ERROR!!");
                exitOnPiracy(new Exception("Server returns fail"));
                piracyDetected = true;
              }
            } else {
              // A failed call is only logged, so network errors never end the process.
              Logger.debug("Piracy-Alipay", "EXCEPTION!!", e);
            }
          }
        });
      }
    });
  }

  /**
   * Clears the stored UNLOCK flag with apply() and then kills the app's own process. The throwable
   * argument is not read.
   */
  public static void exitOnPiracy(Throwable throwable) {
    //Clear unlock flag
    App.getPreferences().edit().putBoolean("UNLOCK", false).apply();
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  public static boolean isPiracy() {
    return piracyDetected;
  }

  private BillingProcessor billingProcessor;

  public synchronized void startBillingCheck() {
    if (configChecked) {
      return;
    }

    AVAnalytics.setOnlineConfigureListener(new AVOnlineConfigureListener() {
      @Override
      public void onDataReceived(JSONObject jsonObject) {
        //Stop receiving further config callbacks
        AVAnalytics.setOnlineConfigureListener(new AVOnlineConfigureListener() {
          @Override
          public void onDataReceived(JSONObject jsonObject) {
          }
        });

        String config = AVAnalytics.getConfigParams(App.getContext(), "DISABLE_PIRACY_CHECK", "ENABLE");
        if ("DISABLE".equals(config)) {
          return;
        }

        // The package and signature checks run on a new thread instead of inside the config
        // callback.
        new Thread(new Runnable() {
          @Override public void run() {
        configChecked = true;

        /**
         * Exit when the installed Google services signature
         * differs from the configured one
         */
        if (Utils.PackageUtil.isInstalled(App.getContext(), "com.google.android.gms")) {
          String signature = AVAnalytics.getConfigParams(App.getContext(), "GMS_SIGN", "");
          // When GMS_SIGN is unset the default is "", and the signature comparison is skipped.
          if (!signature.equals("") && !signature.equals(Utils.PackageUtil.getSignature("com.google.android.gms", App.getContext()))) {
            exitOnPiracy(new Exception("GMS Sign Not Match"));
            return;
          }
        } else {
          exitOnPiracy(new Exception("GMS Not Install"));
          return;
        }

        if (Utils.PackageUtil.isInstalled(App.getContext(), "com.android.vending")) {
          String signature = AVAnalytics.getConfigParams(App.getContext(), "GMS_SIGN", "");
          if (!signature.equals("") && !signature.equals(Utils.PackageUtil.getSignature("com.android.vending", App.getContext()))) {
            exitOnPiracy(new Exception("PLAY Sign Not Match"));
            return;
          }
        } else {
          exitOnPiracy(new Exception("PLAY Not Install"));
        }


        billingProcessor = new BillingProcessor(App.getContext(), AVAnalytics.getConfigParams(App.getContext(), "BASE64"), new BillingProcessor.IBillingHandler() {
          @Override
          public void d_() {
            // When billingProcessor.e() returns true, verifySku runs. Otherwise
            // billingProcessor.c() is called.
            if (billingProcessor.e()) {
              verifySku();
            } else {
              billingProcessor.c();
            }
          }

          @Override
          public void a(String s, TransactionDetails transactionDetails) {
            //Do nothing here
          }

          @Override
          public void a(int errorCode, Throwable throwable) {
            /**
             * Error code 3 (billing unavailable) can be ignored
             * through online config.
             */
            if (errorCode == 3) {
              // Only error code 3 can be ignored, and only when this config value is exactly
              // "YES". Every other code ends the process.
              boolean ignoreErr = "YES".equals(AVAnalytics.getConfigParams(App.getContext(), "IGNORE_PIRACY_FOR_CHINESE_GOOGLE_PLAY", "NO"));
              if (ignoreErr) {
                return;
              }
            }
            exitOnPiracy(new Throwable("ErrorCode-" + errorCode));
          }

          @Override
          public void c_() {
            verifySku();
          }
        });}
        }).start();
      }
    });

    // Asks for fresh online config, which triggers the listener registered above.
    AVAnalytics.updateOnlineConfig(App.getContext());
  }

  //SKU check runs only while the 'ENABLE_SKU_CHECK' online config is 'ENABLE'
  private void verifySku() {
    if (billingProcessor == null) {
      exitOnPiracy(new NullPointerException("Processor initedialized, but is null"));
      return;
    }

    String config = AVAnalytics.getConfigParams(App.getContext(), "ENABLE_SKU_CHECK", "ENABLE");
    if ("ENABLE".equals(config)) {
      if (billingProcessor.c("full") == null) {
        exitOnPiracy(new Exception("Get SKU Return Null"));
      }
    }
    billingProcessor.c();
  }
}
