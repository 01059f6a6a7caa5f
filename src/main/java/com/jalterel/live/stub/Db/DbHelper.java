/*
 * Keeps one lazily created holder for the app's SQLite database file and sets that file up on a
 * background thread. When the given JSON has a URL whose "uptime" is newer than the stored one, it
 * downloads a fresh copy, unpacking gzip if needed. Otherwise it opens the existing file. If
 * neither works, it copies the bundled asset "list" in its place. Whatever happens, init then
 * copies the file to a second path, closes the handle and calls the listener.
 */
package com.jalterel.live.stub.Db;

import android.database.sqlite.SQLiteDatabase;

import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.stub.base.ILoad;
import com.jalterel.live.stub.http.HttpHelper;
import com.jalterel.live.stub.utils.AssetsUtil;
import com.jalterel.live.stub.utils.FileUtil;
import com.jalterel.live.stub.utils.LogUtil;
import com.jalterel.live.stub.utils.SharedPreferenceHelper;
import com.jalterel.live.stub.utils.ThreadManager;
import com.jalterel.live.stub.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class DbHelper {
  /**
   * Preference key that holds the "uptime" of the last database downloaded and opened, compared
   * against the server value on each init.
   */
  private final static String DB_VERSION = "db_verson";
  private static final String TAG = "DbHelper";
  private static DbHelper mInstance;
  private SQLiteDatabase mDB = null;

  private DbHelper() {
  }

  /**
   * The second null check inside the lock stops two threads that both passed the first check from
   * each creating an instance.
   */
  public static DbHelper getInstance() {
    if (mInstance == null) {
      synchronized (DbHelper.class) {
        if (mInstance == null) {
          mInstance = new DbHelper();
        }
      }
    }
    return mInstance;
  }

  /**
   * The main database path, under the app's private files directory as resolved by
   * getFileStreamPath.
   */
  public String getDBPath() {
    return ComponentContext.getContext().getFileStreamPath("live.db").getAbsolutePath();
  }

  /**
   * Returns at once; the work runs on ThreadManager, and iLoad is told in the finally block
   * whether or not any step worked.
   */
  public void init(final JSONObject dbObject, final ILoad iLoad) {
    ThreadManager.execute(new Runnable() {
      @Override
      public void run() {
        try {
          boolean isNeedLoad = false;
          boolean sucess = false;
          boolean loaded = false;
          File dbFile = new File(getDBPath());
          int version = -1;
          // The download branch is taken only when the JSON text contains "url" anywhere;
          // otherwise only the local file or the asset is tried.
          if (dbObject != null && dbObject.toString().contains("url")) {
            String url = dbObject.optString("url");
            version = dbObject.optInt("uptime");
            LogUtil.i(TAG, "DbHelper-->init = " + url);
            int localVersion = SharedPreferenceHelper.getInt(DB_VERSION);
            // Only a strictly newer server value forces a download, e.g. uptime 5 with 3 stored
            // downloads, while 5 with 5 stored keeps the local file.
            if (version > localVersion) {
              isNeedLoad = true;
            }
            LogUtil.i(TAG, "DbHelper-->isNeedLoad = " + isNeedLoad + ",version =" + version
                    + ",localVersion="
                    + localVersion);
            if (!isNeedLoad && dbFile.exists()) {
              try {
                mDB = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READWRITE);
                sucess = true;
              } catch (Exception e) {
                e.printStackTrace();
                // An existing file that fails to open is treated like an outdated one and
                // downloaded again.
                isNeedLoad = true;
              }
            }
            if (isNeedLoad) {
              loaded = loadDBFile(url);
            }
          }
          // Reached after a download attempt or with no URL; it opens whatever file is on disk,
          // which is the old one if the download failed.
          if (!sucess && dbFile.exists()) {
            try {
              mDB = SQLiteDatabase.openDatabase(getDBPath(), null,
                      SQLiteDatabase.OPEN_READWRITE);
              sucess = true;
              // The new version is stored only when the download succeeded and the file opened, so
              // a failed download is retried on the next init.
              if (loaded) {
                SharedPreferenceHelper.putInt(DB_VERSION, version);
              }
              LogUtil.i(TAG, "loadUrl-->sucess = " + sucess);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (!sucess) {
            loadDbForAssets();// 从assest读取db
          }
          LogUtil.i(TAG, "db-->init sucess =" + sucess);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Runs on every path, so the second path always gets the current contents of the main
          // file after init.
          FileUtil.copyFile(new File(getDBPath()), new File(getTempDbPath()));
          try {
            if (mDB != null) {
              mDB.close();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (iLoad != null) {
            iLoad.loadFinish("");
          }
        }
      }
    });
  }

  /**
   * Streams the bundled asset into the main path in 2048-byte chunks, then tries to open it; a
   * copy error is only printed and the open is still attempted.
   */
  private boolean loadDbForAssets() {
    LogUtil.i(TAG, "DbHelper-->loadDbForAssets ");
    boolean sucess = false;
    InputStream is = null;
    OutputStream os = null;
    try {
      is = AssetsUtil.getInputStream(ComponentContext.getContext(), "list");
      byte[] buffer = new byte[2048];
      os = new FileOutputStream(getDBPath());
      int count = 0;
      while ((count = is.read(buffer)) != -1) {
        os.write(buffer, 0, count);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      Utils.closeIO(is);
      Utils.closeIO(os);
    }
    try {
      mDB = SQLiteDatabase.openDatabase(getDBPath(), null, SQLiteDatabase.OPEN_READWRITE);
      sucess = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sucess;
  }

  private boolean loadDBFile(String url) {
    LogUtil.i(TAG, "DbHelper-->loadDBFile = " + url);
    boolean sucess = false;
    InputStream is = null;
    OutputStream os = null;
    // Asks HttpHelper for the stream with true first and falls back to false when that gives null;
    // no stream means no change on disk.
    try {
      is = HttpHelper.getResponseIs(url, true);
      if (is == null) {
        is = HttpHelper.getResponseIs(url, false);
      }
      if (is == null) {
        return sucess;
      }
      byte[] buffer = new byte[2048];
      // 处理gzip格式
      is = new BufferedInputStream(is);
      // mark(2) lets the two header bytes be read and then rewound, so the copy below starts from
      // byte 0 whether or not it is gzip.
      is.mark(2);
      byte[] header = new byte[2];
      int result = is.read(header);
      is.reset(); // 将filterInputStream还原
      if (result != -1 && Utils.isGZIPInputStream(header)) {
        is = new GZIPInputStream(is);
      }
      // The download goes to a temporary file, so a broken one leaves the old database whole.
      File temp = new File(getDBPath() + ".tmp");
      os = new FileOutputStream(temp);
      int count = 0;
      while ((count = is.read(buffer)) != -1) {
        os.write(buffer, 0, count);
      }
      // The stream is closed before the rename so every byte is written; the result is just
      // whether the rename into the main path succeeded.
      os.close();
      sucess = temp.renameTo(new File(getDBPath()));
    } catch (Exception e) {
      LogUtil.d(TAG, "IOException-->" + e);
      e.printStackTrace();
    } finally {
      Utils.closeIO(is);
      Utils.closeIO(os);
    }
    return sucess;
  }

  /**
   * Returns the handle from the last successful open, or null if no open has succeeded.
   */
  public SQLiteDatabase getDb() {
    return mDB;
  }

  /**
   * Destination of the copy made at the end of every init.
   */
  public String getTempDbPath() {
    return ComponentContext.getContext().getFileStreamPath("livetemp.db").getAbsolutePath();
  }
}
